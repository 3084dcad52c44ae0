/*
 * On touch-down, it looks up the current challenge's car by name, increments its profile counter,
 * logs its friction slip, and shows the new count on the progress bar. screen.challenge must
 * already be set.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class UpgradeClickListener extends ClickListener {
    final MenuScreen3 screen;

    UpgradeClickListener(MenuScreen3 screen) {
        super();
        this.screen = screen;

    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        Gdx.app.log("TouchDown","TouchDown");

        CarRegistry.findCar(screen.challenge.carName).profile.increment();

        Gdx.app.log("RaceFictionSlip","FrictionSlip:" + CarRegistry.findCar(screen.challenge.carName).tuning.frictionSlip);

        screen.progressBar.setLabel("Progress" + CarRegistry.findCar(screen.challenge.carName).profile.getCount());

        return true;
    }

}
