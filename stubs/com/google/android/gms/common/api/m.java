// Stand-in for the Play Games services class, written from the game's calls: the api client, which keeps the best score per leaderboard.
package com.google.android.gms.common.api;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class m {
    /** Best (lowest, as scores are race times) score per leaderboard id. */
    public final Map<String, Long> scores = new HashMap<>();

    /** The leaderboards screen. */
    public Intent f() {
        return new Intent("com.google.android.gms.games.LEADERBOARDS");
    }

    public void a(Object callback, String id, long value, String tag) {
        scores.merge(id, value, Math::min);
    }
}
