/*
 * Base control scheme with no-op defaults: subclasses override readInput, draw, setupHud, onTouch
 * and release, and isSupported filters schemes by platform flags.
 */
package com.dorderen.realrally3d.controls;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.dorderen.realrally3d.ControlState;
import com.dorderen.realrally3d.HudStage;

public class ControlScheme {

    public final boolean enabledOnDesktop;

    public final boolean enabledOnAndroid;

    /**
     * One ControlState per scheme, reused by every readInput call, so a returned state is
     * overwritten by the next call.
     */
    protected final ControlState state;

    public final String imageFile;

    /**
     * Holds HUD actors that setupHud implementations add.
     */
    public Group actors;

    public ControlScheme(boolean desktop, boolean android, boolean phone, boolean rotationAllowed, String file) {

        enabledOnDesktop = desktop;
        enabledOnAndroid = android;
        state = new ControlState();
        imageFile = file;
        actors = new Group();

    }

    public ControlState readInput() {
        return state;
    }

    public void setupHud(HudStage hudStage, float w, float h) {

    }

    public void draw(Batch batch, TextureAtlas atlas, float w, float h) {

    }

    public boolean isSupported() {
        // True only on Desktop with enabledOnDesktop or on Android with enabledOnAndroid; any
        // other application type gets false.
        boolean result = (((Gdx.app.getType() == ApplicationType.Desktop) && enabledOnDesktop) || ((Gdx.app.getType() == ApplicationType.Android) && enabledOnAndroid));

        return result;
    }

    public void release() {
    }

    public void onTouch(Vector2 click, boolean entered, int pointer) {

    }

}
