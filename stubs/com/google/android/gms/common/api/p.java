// Stand-in for the Play Games services class, written from the game's calls: the connection-failed callback.
package com.google.android.gms.common.api;

public interface p {
    void a(com.google.android.gms.common.a result);
}
