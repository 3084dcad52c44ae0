package com.dorderen.realrally3d.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.progress.listeners.ProgressListener;
import com.google.android.gms.common.api.o;
import com.google.android.gms.common.api.p;
import com.google.android.gms.games.c;
import com.dorderen.realrally3d.GameAdapter;

/**
 * Android entry point that hosts the libGDX game and sends its progress and finish callbacks
 * through gameHelper. Every gameHelper call assumes onCreate has already run.
 */
public class AndroidLauncher extends AndroidApplication implements RatingBar.OnRatingBarChangeListener, ProgressListener, o, p {
    private static String logTag = "TAG";
    private com.google.a.a.a.a gameHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display from dimming or locking while this activity is in front.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        initialize(new GameAdapter(this), config);
        // The helper is built only when absent, so the listener registration below always has a
        // target.
        if (gameHelper == null) {
            gameHelper = new com.google.a.a.a.a(this, 1);
            gameHelper.a(true);
        }
        SignInListener gameSignInListener = new SignInListener(this);
        gameHelper.a(gameSignInListener);
        gameHelper.d();
    }

    /**
     * Times below 36000 are never submitted. For example, 35999 is ignored. When c() is false, the
     * time is dropped rather than queued, and d() is called instead.
     */
    @Override
    public void onProgress(String leaderboard, long time) {
        if (time >= 36000) {
            if (gameHelper.c()) {
                c.j.a(gameHelper.b(), leaderboard, time);
            } else {
                gameHelper.d();
            }
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

    }

    @Override
    public void a(com.google.android.gms.common.a connectionResult) {

    }

    @Override
    public void a(Bundle arg0) {

    }

    @Override
    public void a(int arg0) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request code 100 reaches onActivityResult, which only passes it on to super.
     */
    @Override
    public void onFinish() {
        if (gameHelper.c()) {
            startActivityForResult(c.j.a(gameHelper.b()), 100);
        } else {
            Toast.makeText(this, "Cound not connect to Google leaderboards", 3).show();
            gameHelper.d();
        }
    }

}
