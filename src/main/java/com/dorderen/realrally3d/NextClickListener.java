/*
 * Starts the challenge as soon as the button is touched, not on release. Returning true marks the
 * touch as handled.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class NextClickListener extends ClickListener {
    final MenuScreen3 screen;

    NextClickListener(MenuScreen3 screen) {
        super();
        this.screen = screen;

    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        screen.startGame();
        return true;
    }

}
