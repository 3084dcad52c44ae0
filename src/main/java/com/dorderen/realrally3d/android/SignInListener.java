/*
 * Receives the sign-in outcome from the GameHelper that AndroidLauncher sets up, and only writes
 * it to the libGDX log, with no retry and no notice to the game.
 */
package com.dorderen.realrally3d.android;

import com.badlogic.gdx.Gdx;
import com.google.example.games.basegameutils.GameHelper;

class SignInListener implements GameHelper.GameHelperListener {
    final AndroidLauncher launcher;

    SignInListener(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onSignInSucceeded() {
        Gdx.app.log("tag", "onSignInSucceeded");
    }

    @Override
    public void onSignInFailed() {
        Gdx.app.log("tag", "onSignInFailed");
    }
}
