/*
 * Hosts the libGDX game in an Android activity and links it to Google Play Games leaderboards.
 * onCreate keeps the screen on, starts GameAdapter with this activity, then sets up a GameHelper
 * and starts sign-in at once. onProgress and onFinish, the ProgressListener callbacks, both need a
 * signed-in helper to submit a time or open the leaderboard list, and each starts sign-in again
 * when it is not. The rating bar and connection callbacks do nothing.
 */
package com.dorderen.realrally3d.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.progress.listeners.ProgressListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.dorderen.realrally3d.GameAdapter;

/**
 * Of the four listener interfaces, only the ProgressListener methods do any work; the others have
 * empty bodies.
 */
public class AndroidLauncher extends AndroidApplication implements RatingBar.OnRatingBarChangeListener, ProgressListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static String logTag = "TAG";
    private GameHelper gameHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // initialize must follow super.onCreate; the adapter receives this activity, which is the
        // object that implements ProgressListener.
        initialize(new GameAdapter(this), config);
        // Creates the helper only when none exists yet; CLIENT_GAMES asks for the games client.
        if (gameHelper == null) {
            gameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
            gameHelper.enableDebugLog(true);
        }
        SignInListener gameSignInListener = new SignInListener(this);
        // GameHelper needs setup before any sign-in call; the listener only logs the outcome.
        gameHelper.setup(gameSignInListener);
        gameHelper.beginUserInitiatedSignIn();
    }

    /**
     * Times below 36000 are never submitted. For example, 35999 is ignored. When the helper is not
     * signed in, the time is dropped rather than queued, and sign-in begins again instead.
     */
    @Override
    public void onProgress(String leaderboard, long time) {
        if (time >= 36000) {
            if (gameHelper.isSignedIn()) {
                Games.Leaderboards.submitScore(gameHelper.getApiClient(), leaderboard, time);
            } else {
                gameHelper.beginUserInitiatedSignIn();
            }
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(Bundle arg0) {

    }

    @Override
    public void onConnectionSuspended(int arg0) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFinish() {
        if (gameHelper.isSignedIn()) {
            // Request code 100 comes back to onActivityResult when the leaderboard screen closes.
            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(gameHelper.getApiClient()), 100);
        } else {
            Toast.makeText(this, "Cound not connect to Google leaderboards", 3).show();
            gameHelper.beginUserInitiatedSignIn();
        }
    }

}
