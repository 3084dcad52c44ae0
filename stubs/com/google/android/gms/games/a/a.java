// Stand-in for the Play Games services class, written from the game's calls: the leaderboards.
package com.google.android.gms.games.a;

import android.content.Intent;

import com.google.android.gms.common.api.m;

public interface a {
    /** The leaderboards screen. */
    Intent a(m client);

    /** Submits a score. */
    void a(m client, String id, long value);
}
