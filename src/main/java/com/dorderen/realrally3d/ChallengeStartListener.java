/*
 * Calls start on its ChallengeScreen as soon as a touch lands on the image, which hands the
 * selected record to the menu; returning true claims the touch.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ChallengeStartListener extends ClickListener {
    final ChallengeScreen owner;

    ChallengeStartListener(ChallengeScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        owner.start();
        return true;
    }
}
