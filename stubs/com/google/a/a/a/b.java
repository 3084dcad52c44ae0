// Stand-in for the Play Games services class, written from the game's calls: the sign-in listener.
package com.google.a.a.a;

public interface b {
    /** Signed in. */
    void b();

    /** Sign-in failed. */
    void a();
}
