package com.dorderen.realrally3d.controls;

import com.badlogic.gdx.utils.Array;
import com.dorderen.realrally3d.RallyGame;

/**
 * Lists only the schemes supported on the running platform. The order they are added here is the
 * carousel order.
 */
public class ControlSchemes {

    public Array schemes = new Array();

    private ControlScheme selected;

    public ControlSchemes() {
        ControlScheme arrowKeys = new ArrowKeyScheme();
        if (arrowKeys.isSupported()) {
            schemes.add(arrowKeys);
        }
        ControlScheme wasdKeys = new SteerKeyScheme();
        if (wasdKeys.isSupported()) {
            schemes.add(wasdKeys);
        }
        ControlScheme phoneControls = new PhoneButtonScheme();
        if (phoneControls.isSupported()) {
            schemes.add(phoneControls);
        }
        ControlScheme accelerometerControls = new AccelerometerScheme();
        if (accelerometerControls.isSupported()) {
            schemes.add(accelerometerControls);
        }

        // The first supported scheme is the fallback when the stored file matches none. If no
        // scheme is supported, Array.first throws.
        selected = (ControlScheme) schemes.first();

        String selectedFile = RallyGame.assets.getController();

        for (Object e : schemes) {
            if (((ControlScheme) e).imageFile.equals(selectedFile)) {
                selected = (ControlScheme) e;
                break;
            }
        }

    }

    /**
     * Saves the choice immediately, keyed by image file name.
     */
    public void setSelected(ControlScheme scheme) {

        RallyGame.assets.setController(scheme.imageFile);
        selected = scheme;
    }

    public ControlScheme getSelected() {
        return selected;
    }

}
