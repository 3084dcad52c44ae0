/*
 * Calls showGraphics on MenuScreen2's owner when its image is touched down, returning true to
 * claim the touch.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class GraphicsButtonListener extends ClickListener {
	final MenuScreen2 menu;

	GraphicsButtonListener(MenuScreen2 menu) {
		this.menu = menu;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		menu.owner.showGraphics();
		return true;
	}

}
