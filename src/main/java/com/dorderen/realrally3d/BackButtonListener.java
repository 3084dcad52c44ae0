/*
 * Sends a touch-down on the menu's back image to MenuScreen2.onBack.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class BackButtonListener extends ClickListener {
	final MenuScreen2 menu;

	BackButtonListener(MenuScreen2 menu2) {
		this.menu = menu2;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		menu.onBack();
		// Returning true keeps this listener receiving the touch's later drag and release events.
		return true;
	}
}
