// Stand-in for the Play Games services class, written from the game's calls: the sign-in helper.
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    /** The games client, the one the launcher asks for. */
    public static final int CLIENT_GAMES = 1;

    /** Set by a test to make sign-in fail until it clears it again. */
    public static boolean failSignIn;

    final Activity activity;
    final int clients;
    final GoogleApiClient client = new GoogleApiClient();
    boolean debug;
    boolean signedIn;
    GameHelperListener listener;

    /** Told the outcome of each sign-in. */
    public interface GameHelperListener {
        /** Sign-in failed. */
        void onSignInFailed();

        /** Signed in. */
        void onSignInSucceeded();
    }

    public GameHelper(Activity activity, int clients) {
        this.activity = activity;
        this.clients = clients;
    }

    public void enableDebugLog(boolean debugLog) {
        debug = debugLog;
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    /** Signs in and tells the listener the outcome. */
    public void beginUserInitiatedSignIn() {
        // Decides at once from failSignIn, with no connection or screen; the real helper connects
        // its api client and tells the listener later.
        signedIn = !failSignIn;
        if (listener == null) return;
        if (signedIn) listener.onSignInSucceeded();
        else listener.onSignInFailed();
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public GoogleApiClient getApiClient() {
        return client;
    }
}
