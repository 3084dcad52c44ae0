// Stand-in for the Play Games services class, written from the game's calls: the api client, which keeps the best score per leaderboard.
package com.google.android.gms.common.api;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
    /** Best (lowest, as scores are race times) score per leaderboard id. */
    public final Map<String, Long> scores = new HashMap<>();

    /** Connection callbacks. */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** The connection-failed callback. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** The leaderboards screen. */
    public Intent getAllLeaderboardsIntent() {
        return new Intent("com.google.android.gms.games.LEADERBOARDS");
    }

    /**
     * Only keeps each id's lowest value; real Play Games scores go to its servers, ranked by each
     * leaderboard's settings.
     */
    public void submitScore(Object callback, String id, long value, String tag) {
        scores.merge(id, value, Math::min);
    }
}
