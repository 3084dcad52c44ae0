/*
 * Holds one challenge's fixed data (track, car, difficulty and medal times) and keeps its best
 * time in a preferences store. recordTime compares a finished run with the stored best. An
 * improvement is saved, flushed and marked with a clap sound, and any positive time is reported to
 * the progress listener under the challenge's leaderboard id.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class ChallengeRecord {

    private static final String prefsName = "com.dorderen.realrally3d.ChallengeBest";
    /**
     * The preferences are opened when the object is created, so Gdx.app must already be running by
     * then; every record shares the same store and is kept apart only by its prefKey.
     */
    private final Preferences prefs = Gdx.app.getPreferences(prefsName);
    int index;
    String prefKey;
    String trackName;
    String trackModelPath;
    String carName;
    String summary;
    String difficulty;
    boolean completed;
    long bronzeTime;
    long silverTime;
    long goldTime;

    private final String leaderboardId;

    public ChallengeRecord(int index, String leaderboardId, String prefKey, String trackName, String trackModelPath,
                           String carName, String difficulty, boolean completed,
                           String summary, long bronzeTime,
                           long silverTime,
                           long goldTime) {
        super();

        this.leaderboardId = leaderboardId;
        this.index = index;
        this.prefKey = prefKey;
        this.trackName = trackName;
        this.summary = summary;
        this.completed = completed;
        this.trackModelPath = trackModelPath;
        this.carName = carName;
        this.difficulty = difficulty;

        this.goldTime = goldTime;
        this.silverTime = silverTime;
        this.bronzeTime = bronzeTime;
    }

    public long getBestTime() {
        // A stored value of 0 means no run has been recorded yet, because 0 is the default
        // returned for a missing key.
        return prefs.getLong(prefKey, 0);
    }

    public void recordTime(long time) {
        // For example, with no best stored, 52000 is saved; a later 50000 beats it and replaces
        // it; a later 55000 leaves 50000 in place but is still reported below.
        if (getBestTime() == 0 || time < getBestTime()) {
            SoundManager.getClaps().play();

            prefs.putLong(prefKey, time);
            // Flushing right away writes the new best to storage now rather than waiting for some
            // later point.
            prefs.flush();
        }
        // Times of 0 or less are never sent to the leaderboard, even when they are stored.
        if (time > 0) {
            RallyGame.progressListener.onProgress(leaderboardId, time);
        }
    }

}
