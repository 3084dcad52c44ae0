/*
 * Click listener that resets the race car to its last checkpoint on press.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class WarningClickListener extends ClickListener {

		final HudStage hud;
		
		WarningClickListener(HudStage hud)
		{
			this.hud = hud;
		}
		
		/**
		 * Returning true makes this listener take the touch, so the matching touchUp also comes
		 * here.
		 */
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			hud.race.car.resetToCheckpoint();
			return true;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);
		}
	
}
