/*
 * Calls CarouselMenu.previous on press instead of release and returns true to claim the touch;
 * previous clamps at the first preset.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PreviousListener extends ClickListener {
    final CarouselMenu owner;

    PreviousListener(CarouselMenu carouselMenu) {
        this.owner = carouselMenu;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        this.owner.previous();
        return true;
    }
}
