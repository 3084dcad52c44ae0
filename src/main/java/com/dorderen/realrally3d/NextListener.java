/*
 * Calls CarouselMenu.next on press instead of release and returns true to claim the touch; next
 * clamps at the last preset.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class NextListener extends ClickListener {
    final CarouselMenu owner;

    NextListener(CarouselMenu carouselMenu) {
        this.owner = carouselMenu;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        this.owner.next();
        return true;
    }
}
