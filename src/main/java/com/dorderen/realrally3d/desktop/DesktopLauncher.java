/*
 * Sets the window title and size, then starts GameAdapter with a DesktopLeaderboard as its
 * listener. The Lwjgl3Application constructor runs the game loop and returns only when the window
 * closes.
 */
package com.dorderen.realrally3d.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.dorderen.realrally3d.GameAdapter;

/**
 * Desktop entry point: runs the game in an 800x480 window, with a local leaderboard in place of
 * the Android one.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Rally 3D");
        config.setWindowedMode(800, 480);
        new Lwjgl3Application(new GameAdapter(new DesktopLeaderboard()), config);
    }
}
