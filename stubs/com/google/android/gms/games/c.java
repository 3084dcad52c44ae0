// Stand-in for the Play Games services class, written from the game's calls: the games entry points.
package com.google.android.gms.games;

import com.google.android.gms.common.api.m;
import com.google.android.gms.games.internal.a.g;

public final class c {
    /** The leaderboards. */
    public static final com.google.android.gms.games.a.a j = new g();

    /** The games side of an api client: the client itself here. */
    public static m a(m client) {
        return client;
    }
}
