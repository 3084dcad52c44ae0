/*
 * Desktop-only keyboard scheme: readInput maps arrow keys onto a ControlState, draw renders two
 * ArrowActors at the side edges, and setupHud adds brake and gas images to the inherited actors
 * group.
 */
package com.dorderen.realrally3d.controls;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dorderen.realrally3d.ControlState;
import com.dorderen.realrally3d.HudStage;
import com.dorderen.realrally3d.ui.ArrowActor;

public class ArrowKeyScheme extends ControlScheme {

    private ArrowActor leftButton, rightButton;
    private Image brakeImage, gasImage;

    @Override
    public void draw(Batch batch, TextureAtlas atlas, float w, float h) {

        if (leftButton == null) {
            leftButton = new ArrowActor(atlas, batch);
            leftButton.move(70, h * 0.5f);
            leftButton.setSpeed(15);
        }

        if (rightButton == null) {
            rightButton = new ArrowActor(atlas, batch);
            // Turned 180 degrees relative to the left arrow and placed 70 units in from the right
            // edge.
            rightButton.setAngle(180);
            rightButton.move(w - 70, h * 0.5f);
            rightButton.setSpeed(15);
        }

        batch.begin();
        leftButton.update();
        rightButton.update();
        batch.end();

    }

    public ArrowKeyScheme() {

        super(true, false, false, false, "keyboard1.png");

    }

    public ControlState readInput() {

        try {

            state.reset();

            // UP wins over DOWN when both are held: UP sets steeringRight, DOWN sets steeringLeft.
            if (Gdx.input.isKeyPressed(Input.Keys.UP)) {
                state.steeringRight = true;
            } else if (Gdx.input.isKeyPressed(Input.Keys.DOWN)) {
                state.steeringLeft = true;
            }

            // LEFT likewise wins over RIGHT; steering is a fixed plus or minus 5, and with neither
            // key it keeps the reset value.
            if (Gdx.input.isKeyPressed(Input.Keys.LEFT)) {
                state.steering = -5.0f;
            } else if (Gdx.input.isKeyPressed(Input.Keys.RIGHT)) {
                state.steering = 5.0f;
            }

            state.braking = false;

            state.accelerating = false;

        } catch (Exception e) {
            // A failure only prints the stack trace; the possibly half-filled state is still
            // returned.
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


    @Override
    public void setupHud(HudStage hudStage, float w, float h) {

        brakeImage = new Image(hudStage.findRegion("brake2"));
        brakeImage.setPosition(0, 0);

        gasImage = new Image(hudStage.findRegion("gas2"));
        // Gas sits flush against the bottom-right corner, brake at the origin.
        gasImage.setPosition(w - gasImage.getWidth(), 0);

        actors.addActor(brakeImage);
        actors.addActor(gasImage);

    }

    @Override
    public void release() {
        // Needs draw to have run first; nulling the actors makes the next draw rebuild them.
        leftButton.dispose();
        rightButton.dispose();
        leftButton = null;
        rightButton = null;
        super.release();
    }


}
