/*
 * Scene2d listener that moves the CarSelectScreen back one scheme when its actor is pressed.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PreviousClickListener extends ClickListener {

    final CarSelectScreen screen;

    PreviousClickListener(CarSelectScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        screen.selectPrevious();
        // Returning true lets the Stage consume the touch.
        return true;
    }
}
