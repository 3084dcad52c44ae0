/*
 * Connects the libGDX application lifecycle to a RallyGame. The constructor stores the progress
 * listener in a static RallyGame field before any game exists, create builds and starts the game,
 * and each later callback is forwarded to it.
 */
package com.dorderen.realrally3d;

import com.progress.listeners.ProgressListener;
import com.badlogic.gdx.ApplicationAdapter;

public class GameAdapter extends ApplicationAdapter {
	private RallyGame game;


	public GameAdapter(ProgressListener progressListener){
		RallyGame.progressListener = progressListener;

	}

	@Override
	public void create() {
		game = new RallyGame();
		game.create();
	}

	@Override
	public void render() {
		game.render();
	}

	@Override
	public void resize(int width, int height) {
		game.resize(width, height);
	}

	@Override
	public void dispose () {
		game.dispose();
	}

	@Override
	public void pause () {

        game.pause();
	}

	@Override
	public void resume () {
		game.resume();

	}


}
