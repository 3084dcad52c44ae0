/*
 * Builds the list of schemes supported on the running platform in a fixed order, tracks which one
 * is selected, and persists the choice in the game preferences by image file name.
 */
package com.dorderen.realrally3d.controls;

import com.badlogic.gdx.utils.Array;
import com.dorderen.realrally3d.RallyGame;

public class ControlSchemes {

    public Array<ControlScheme> schemes = new Array<ControlScheme>();

    private ControlScheme selected;

    public ControlSchemes() {
        ControlScheme arrowKeys = new ArrowKeyScheme();
        if (arrowKeys.isSupported()) {
            schemes.add(arrowKeys);
        }
        ControlScheme steerKeys = new SteerKeyScheme();
        if (steerKeys.isSupported()) {
            schemes.add(steerKeys);
        }
        ControlScheme phoneControls = new PhoneButtonScheme();
        if (phoneControls.isSupported()) {
            schemes.add(phoneControls);
        }
        ControlScheme accelerometerControls = new AccelerometerScheme();
        if (accelerometerControls.isSupported()) {
            schemes.add(accelerometerControls);
        }

        // Defaults to the first supported scheme, and Array.first throws if none is supported; a
        // matching saved file name then overrides it.
        selected = schemes.first();

        String selectedFile = RallyGame.preferences.getController();

        for (ControlScheme scheme : schemes) {
            if (scheme.imageFile.equals(selectedFile)) {
                selected = scheme;
                break;
            }
        }

    }

    public void setSelected(ControlScheme scheme) {

        // The preference stores the image file name, which the constructor matches on the next
        // start.
        RallyGame.preferences.setController(scheme.imageFile);
        selected = scheme;
    }

    public ControlScheme getSelected() {
        return selected;
    }

}
