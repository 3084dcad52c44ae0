/*
 * Calls CarouselMenu.goBack as soon as the attached image is pressed, not on release, and returns
 * true to claim the touch for that pointer.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class BackListener extends ClickListener {
    final CarouselMenu owner;

    BackListener(CarouselMenu carouselMenu) {
        this.owner = carouselMenu;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        this.owner.goBack();
        return true;
    }
}
