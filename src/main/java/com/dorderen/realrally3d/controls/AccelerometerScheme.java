/*
 * Android-only tilt scheme: readInput turns the accelerometer's Y axis into steering, while two
 * on-screen BrakeActors at the side edges feed a held flag through onTouch. draw creates the
 * actors on first use, and onTouch and release need them to exist, so draw must run first.
 */
package com.dorderen.realrally3d.controls;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.dorderen.realrally3d.ControlState;
import com.dorderen.realrally3d.ui.BrakeActor;

public class AccelerometerScheme extends ControlScheme {

    private BrakeActor leftButton, rightButton;

    private String touchState;

    private int leftPointer, rightPointer;
    /**
     * leftPointer and rightPointer hold the id of the finger that pressed each button; 0 is also
     * the cleared value.
     */
    private Boolean leftHeld = false, rightHeld = false;
    private boolean accelerating = false;
    private boolean braking = false;

    private float tiltSensitivity = 0.5f;

    public AccelerometerScheme() {
        super(false, true, true, true, "phone2.png");
    }

    @Override
    public void release() {
        leftButton.dispose();
        rightButton.dispose();
        leftButton = null;
        rightButton = null;
    }

    @Override
    public void draw(Batch batch, TextureAtlas atlas, float w, float h) {

        // Created on first draw at 70 units from each side edge, vertically centred; release nulls
        // them so the next draw recreates them.
        if (leftButton == null) {
            leftButton = new BrakeActor(atlas, batch);
            leftButton.move(70, h * 0.5f);
            leftButton.setSpeed(15);
        }

        if (rightButton == null) {
            rightButton = new BrakeActor(atlas, batch);
            rightButton.move(w - 70, h * 0.5f);
            rightButton.setSpeed(15);
        }

        batch.begin();
        leftButton.update();
        rightButton.update();
        batch.end();

    }

    public void onTouch(Vector2 click, boolean entered, int pointer) {

        // A touch-down inside a button holds it for that finger; a release, or any event outside
        // the button, clears it only when it comes from the same finger id.
        touchState = leftButton.getPressState(click);
        if (touchState.equals("pressed")) {
            if (entered) {
                leftHeld = true;
                leftPointer = pointer;
                leftButton.setTime(0);
            } else {
                if (leftPointer == pointer) {
                    leftHeld = false;
                    leftPointer = 0;
                }
            }
        } else {
            if (leftPointer == pointer) {
                leftHeld = false;
                leftPointer = 0;
            }
        }

        touchState = rightButton.getPressState(click);
        if (touchState.equals("pressed")) {
            if (entered) {
                rightHeld = true;
                rightPointer = pointer;
                rightButton.setTime(0);
            } else {
                if (rightPointer == pointer) {
                    rightHeld = false;
                    rightPointer = 0;
                }
            }
        } else {
            if (rightPointer == pointer) {
                rightHeld = false;
                rightPointer = 0;
            }
        }

        // Either side button counts, so both buttons have the same effect here.
        if (leftHeld || rightHeld) {
            accelerating = true;
        } else {
            accelerating = false;
        }


    }

    public ControlState readInput() {

        state.reset();

        // Tilt is scaled by 0.5, e.g. a Y reading of 4 gives steering 2.0; at screen rotation 270
        // the sign flips, giving -2.0.
        state.steering = Gdx.input.getAccelerometerY() * tiltSensitivity;

        if (Gdx.input.getRotation() == 270) {
            state.steering *= -1.0f;
        }

        state.braking = true;
        state.accelerating = false;

        state.braking = true;

        state.accelerating = false;

        if (accelerating || braking) {
            state.steeringLeft = true;
        } else {
            state.steeringLeft = false;
        }

        return state;

    }


}
