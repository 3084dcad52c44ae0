/*
 * Stores one ghost per track and race mode as JSON in libGDX preferences. Load turns missing or
 * unreadable data into an empty ghost, and save writes the ghost and flushes it.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

/**
 * Loads from storage or saves to storage ghosts
 */
class GhostStore {
    private Preferences preferences;
    private final String storeName = "com.dorderen.realrally3d.Ghosts";
    private Json json;

    public GhostStore() {
        preferences = Gdx.app.getPreferences(storeName);
        json = new Json();
    }

    public GhostData load(String trackId, RaceMode raceType) {
        GhostData data = null;
        try {
            // The key is trackId, a dot, then the enum name, so track rally1 in QuickRace uses the
            // key rally1.QuickRace.
            data = json.fromJson(GhostData.class, preferences.getString(trackId + "." + raceType, ""));
        }
        catch(Exception e) {
            // Unreadable data falls back to an empty ghost below
        }
        // A bestTime of 0 with no frames is what GhostRecorder treats as having no recorded run
        // yet.
        if(data == null) {
            data = new GhostData();
            data.bestTime = 0;
            data.frames = new Array<Frame>(true, 0);
        }
        return data;
    }

    public void save(GhostData data, String trackId, RaceMode raceType) {
        preferences.putString(trackId + "." + raceType, json.toJson(data));
        preferences.flush();
    }
}
