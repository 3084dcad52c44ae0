package com.dorderen.realrally3d.android;

import com.badlogic.gdx.Gdx;
import com.google.a.a.a.b;

/**
 * Registered by AndroidLauncher. Both sign-in outcomes are only logged through Gdx.app.
 */
class SignInListener implements b {
    final AndroidLauncher launcher;

    SignInListener(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void b() {
        Gdx.app.log("tag", "onSignInSucceeded");
    }

    @Override
    public void a() {
        Gdx.app.log("tag", "onSignInFailed");
    }
}
