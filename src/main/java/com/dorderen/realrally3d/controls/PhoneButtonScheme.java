/*
 * Android-only touch scheme with four on-screen buttons: two ArrowActors at mid-height for
 * steering and two BrakeActors in the bottom corners. onTouch tracks which finger holds each
 * button, and readInput turns those held flags into a ControlState. The actors are created in
 * draw, so draw must run before onTouch or release.
 */
package com.dorderen.realrally3d.controls;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.dorderen.realrally3d.ControlState;
import com.dorderen.realrally3d.HudStage;
import com.dorderen.realrally3d.ui.ArrowActor;
import com.dorderen.realrally3d.ui.BrakeActor;

public class PhoneButtonScheme extends ControlScheme {

    private ArrowActor leftButton, rightButton;
    private BrakeActor lowerLeftButton, lowerRightButton;
    private String touchState;

    /**
     * Each pointer field holds the id of the finger pressing that button; 0 doubles as the cleared
     * value.
     */
    private int leftPointer, rightPointer, lowerLeftPointer, lowerRightPointer;
    private Boolean lowerLeftHeld = false, lowerRightHeld = false;
    /**
     * lowerHeld is true while either bottom button is held.
     */
    private boolean lowerHeld = false, accelerating = false;
    private boolean rightHeld = false, leftHeld = false;

    public PhoneButtonScheme() {

        super(false, true, true, true, "phone1.png");

    }

    @Override
    public void release() {
        // Fails if draw never ran, since the actors would still be null; afterwards the next draw
        // rebuilds them.
        leftButton.dispose();
        rightButton.dispose();
        lowerLeftButton.dispose();
        lowerRightButton.dispose();
        leftButton = null;
        rightButton = null;
        lowerLeftButton = null;
        lowerRightButton = null;
    }

    @Override
    public void draw(Batch batch, TextureAtlas atlas, float w, float h) {

        // Actors are built lazily on the first draw, when the size w and h is passed in; release
        // nulls them so they are rebuilt.
        if (leftButton == null) {
            leftButton = new ArrowActor(atlas, batch);
            leftButton.move(70, h * 0.5f);
            leftButton.setSpeed(15);
        }

        if (rightButton == null) {
            rightButton = new ArrowActor(atlas, batch);
            rightButton.setAngle(180);
            rightButton.move(w - 70, h * 0.5f);
            rightButton.setSpeed(15);
        }

        if (lowerLeftButton == null) {
            lowerLeftButton = new BrakeActor(atlas, batch);
            // Bottom corner buttons sit 70 units in from the left or right edge and 70 up from the
            // bottom.
            lowerLeftButton.move(70, 70);
            lowerLeftButton.setSpeed(15);
        }

        if (lowerRightButton == null) {
            lowerRightButton = new BrakeActor(atlas, batch);
            lowerRightButton.move(w - 70, 70);
            lowerRightButton.setSpeed(15);
        }

        // All four are updated inside one begin and end pair on the shared batch.
        batch.begin();
        leftButton.update();
        rightButton.update();
        lowerLeftButton.update();
        lowerRightButton.update();
        batch.end();

    }

    public void onTouch(Vector2 click, boolean entered, int pointer) {

        // Same pattern for each button: a press inside with entered true records the finger and
        // resets the actor's time; a release inside, or any event outside, clears the hold only
        // for the finger that set it.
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
            // E.g. finger 1 presses left and finger 2 lifts elsewhere: leftPointer stays 1, so
            // left stays held.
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

        touchState = lowerLeftButton.getPressState(click);
        if (touchState.equals("pressed")) {
            if (entered) {
                lowerLeftHeld = true;
                lowerLeftPointer = pointer;
                lowerLeftButton.setTime(0);
            } else {
                if (lowerLeftPointer == pointer) {
                    lowerLeftHeld = false;
                    lowerLeftPointer = 0;
                }
            }
        } else {
            if (lowerLeftPointer == pointer) {
                lowerLeftHeld = false;
                lowerLeftPointer = 0;
            }
        }

        touchState = lowerRightButton.getPressState(click);
        if (touchState.equals("pressed")) {
            if (entered) {
                lowerRightHeld = true;
                lowerRightPointer = pointer;
                lowerRightButton.setTime(0);
            } else {
                if (lowerRightPointer == pointer) {
                    lowerRightHeld = false;
                    lowerRightPointer = 0;
                }
            }
        } else {
            if (lowerRightPointer == pointer) {
                lowerRightHeld = false;
                lowerRightPointer = 0;
            }
        }

        if (lowerLeftHeld || lowerRightHeld) {
            lowerHeld = true;
        } else {
            lowerHeld = false;
        }

    }

    public ControlState readInput() {

        state.reset();

        // Opposite arrows cancel: both held gives 0, right alone 5, left alone -5, neither 0.
        if (rightHeld && leftHeld) {
            state.steering = 0.0f;
        } else if (rightHeld) {
            state.steering = 5.0f;
        } else if (leftHeld) {
            state.steering = -5.0f;
        } else {
            state.steering = 0.0f;
        }

        // braking and accelerating are fixed here; the bottom buttons only drive steeringLeft.
        state.braking = true;
        state.accelerating = false;

        if (lowerHeld || accelerating) {
            state.steeringLeft = true;
        } else {
            state.steeringLeft = false;
        }

        return state;

    }

    /**
     * Adds nothing to actors, so this scheme shows no HUD images.
     */
    @Override
    public void setupHud(HudStage hudStage, float w, float h) {

    }


}
