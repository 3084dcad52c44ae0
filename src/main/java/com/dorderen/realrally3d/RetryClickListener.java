/*
 * Click listener that stops the race on the HUD's RaceScreen whenever its actor is pressed,
 * consuming the touch.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class RetryClickListener extends ClickListener {

	final HudStage hud;

	RetryClickListener(HudStage hud) {
		this.hud = hud;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		hud.race.stopRace();
		return true;
	}
}
