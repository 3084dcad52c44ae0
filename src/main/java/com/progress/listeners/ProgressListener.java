/*
 * Implementers must supply both methods; GameDriver's version just appends each call to a list.
 */
package com.progress.listeners;

/**
 * Receives the game's leaderboard calls from its host: a finished challenge time, and the request
 * to show the leaderboards.
 */
public interface ProgressListener {
    void onProgress(String leaderboard, long time);

    void onFinish();
}
