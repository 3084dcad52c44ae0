package com.dorderen.realrally3d.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.progress.listeners.ProgressListener;

/**
 * Stand-in for the online leaderboard on the desktop: keeps the best (lowest) time submitted per
 * leaderboard and logs them when the leaderboards are asked for.
 */
public class DesktopLeaderboard implements ProgressListener {
    public final ObjectMap<String, Long> best = new ObjectMap<String, Long>();

    @Override
    public void onProgress(String leaderboard, long time) {
        if (!best.containsKey(leaderboard) || time < best.get(leaderboard))
            best.put(leaderboard, time);
    }

    @Override
    public void onFinish() {
        Gdx.app.log("Leaderboards", best.size == 0 ? "no times yet" : best.toString());
    }
}
