// Stand-in for the Play Games services class, written from the game's calls: the games entry points.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.api.LeaderboardsImpl;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
    public static final Leaderboards Leaderboards = new LeaderboardsImpl();

    /** The games side of an api client: the client itself here. */
    public static GoogleApiClient getGamesClient(GoogleApiClient client) {
        return client;
    }
}
