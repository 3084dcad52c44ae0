/*
 * Keeps shared sounds in one static AssetManager: queueSounds() creates it and queues the claps
 * and countdown clips, update() is polled until loading finishes, and each getter fetches its
 * Sound on first call and caches it. The getters need queueSounds() and completed loading first,
 * since AssetManager.get throws for assets that are not loaded.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;

public class SoundManager {
	public static AssetManager assets;

	public static Music randomMusic() {
		// Music is created directly from a file, outside the manager, picking one of 1.ogg to
		// 3.ogg; the MathUtils.random bounds are inclusive.
		return Gdx.audio.newMusic(Gdx.files.internal("sound/music/" + MathUtils.random(1, 3) + ".ogg"));
	}

	private static Sound claps;

	private static Sound three;
	private static Sound two;
	private static Sound one;
	private static Sound go;

	public static void queueSounds() {
		assets = new AssetManager();

		assets.load("sound/claps.ogg", Sound.class);
		assets.load("sound/1.ogg", Sound.class);
		assets.load("sound/2.ogg", Sound.class);
		assets.load("sound/3.ogg", Sound.class);
		assets.load("sound/go.ogg", Sound.class);
	}

	/**
	 * Returns true once every queued sound has finished loading; each call advances loading a
	 * step.
	 */
	public static boolean update() {
		return assets.update();
	}

	public static Sound getClaps() {
		if (claps == null) {
			// Cached after the first lookup, so later calls skip the manager.
			claps = assets.get("sound/claps.ogg", Sound.class);
		}
		return claps;
	}

	public static Sound getThree() {
		if (three == null) {
			three = assets.get("sound/3.ogg", Sound.class);
		}
		return three;
	}

	public static Sound getTwo() {
		if (two == null) {
			two = assets.get("sound/2.ogg", Sound.class);
		}
		return two;
	}

	public static Sound getOne() {
		if (one == null) {
			one = assets.get("sound/1.ogg", Sound.class);
		}
		return one;
	}

	public static Sound getGo() {
		if (go == null) {
			go = assets.get("sound/go.ogg", Sound.class);
		}
		return go;
	}
}
