/*
 * Scene2d listener that calls goBack on the CarSelectScreen as soon as its actor is pressed, not
 * on release.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class BackClickListener2 extends ClickListener {

    final CarSelectScreen screen;

    BackClickListener2(CarSelectScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        screen.goBack();
        // Returning true lets the Stage consume the touch.
        return true;
    }
}
