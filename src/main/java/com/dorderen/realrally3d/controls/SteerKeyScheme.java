/*
 * Desktop-only keyboard scheme: DOWN sets steeringLeft, LEFT or RIGHT give steering of -5 or 5,
 * and braking is always set.
 */
package com.dorderen.realrally3d.controls;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.dorderen.realrally3d.ControlState;

public class SteerKeyScheme extends ControlScheme {

    public SteerKeyScheme() {

        super(true, false, true, false, "keyboard2.png");

    }

    public ControlState readInput() {

        try {

            state.reset();

            if (Gdx.input.isKeyPressed(Input.Keys.DOWN)) {
                state.steeringLeft = true;
            }

            // LEFT is checked first, so holding both keys steers -5.
            if (Gdx.input.isKeyPressed(Input.Keys.LEFT)) {
                state.steering = -5.0f;
            } else if (Gdx.input.isKeyPressed(Input.Keys.RIGHT)) {
                state.steering = 5.0f;
            }

            state.braking = true;

            state.accelerating = false;

        } catch (Exception e) {
            // A failure only prints the stack trace, and the state is returned as it stands.
            for (StackTraceElement e2 : e.getStackTrace()) {
                System.out.println(e2);
            }
        }

        return state;
    }

    @Override
    public boolean isSupported() {
        return super.isSupported();
    }

}
