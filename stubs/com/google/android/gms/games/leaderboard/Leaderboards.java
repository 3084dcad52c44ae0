// Stand-in for the Play Games services class, written from the game's calls: the leaderboards.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Leaderboards {
    /** The leaderboards screen. */
    Intent getAllLeaderboardsIntent(GoogleApiClient client);

    /** Submits a score. */
    void submitScore(GoogleApiClient client, String id, long value);
}
