// Stand-in for the Play Games services class, written from the game's calls: the sign-in helper.
package com.google.a.a.a;

import android.app.Activity;

import com.google.android.gms.common.api.m;

public class a {
    /** Set by a test to make sign-in fail until it clears it again. */
    public static boolean failSignIn;

    final Activity activity;
    final int clients;
    final m client = new m();
    boolean debug;
    boolean signedIn;
    b listener;

    public a(Activity activity, int clients) {
        this.activity = activity;
        this.clients = clients;
    }

    public void a(boolean debugLog) {
        debug = debugLog;
    }

    public void a(b listener) {
        this.listener = listener;
    }

    /** Signs in and tells the listener the outcome. */
    public void d() {
        signedIn = !failSignIn;
        if (listener == null) return;
        if (signedIn) listener.b();
        else listener.a();
    }

    public boolean c() {
        return signedIn;
    }

    public m b() {
        return client;
    }
}
