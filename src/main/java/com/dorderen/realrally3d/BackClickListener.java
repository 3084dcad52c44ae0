/*
 * Scene2d click listener that passes any press on its actor straight to the overlay's back action
 * and consumes the touch.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class BackClickListener extends ClickListener {

	final BackMenuOverlay overlay;

	BackClickListener(BackMenuOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		overlay.onBack();
		return true;
	}
}
