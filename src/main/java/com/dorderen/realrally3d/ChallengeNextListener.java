/*
 * Calls selectNext on its ChallengeScreen the moment a touch lands, before release, so every press
 * steps one challenge; returning true claims the touch.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ChallengeNextListener extends ClickListener {
    final ChallengeScreen owner;

    ChallengeNextListener(ChallengeScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        owner.selectNext();
        return true;
    }
}
