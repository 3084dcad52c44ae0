/*
 * Holds the three graphics quality entries, Low, Medium and High, each with an image and skydome
 * model, and persists the chosen one by image file name.
 */
package com.dorderen.realrally3d.controls;

import com.badlogic.gdx.utils.Array;
import com.dorderen.realrally3d.RallyGame;

public class QualityOptions {

    public Array<CarEntry> options = new Array<CarEntry>();

    private CarEntry selected;

    public QualityOptions() {
        options.add(new CarEntry("Low", "low.png", "skydomes/skydome.g3db", 275f));
        options.add(new CarEntry("Medium", "medium.png", "skydomes/skydome2.g3db", 550f));
        options.add(new CarEntry("High", "high.png", "skydomes/skydome3.g3db", 800f));
        // High is the default until a saved image file name matches an entry, e.g. saved
        // medium.png selects Medium.
        selected = options.get(2);

        String savedGraphics = RallyGame.preferences.getGraphics();

        for (CarEntry entry : options) {
            if (entry.imageFile.equals(savedGraphics)) {
                selected = entry;
                break;
            }
        }

    }

    public void setSelected(CarEntry entry) {
        RallyGame.preferences.setGraphics(entry.imageFile);
        this.selected = entry;
    }

    public CarEntry getSelected() {
        return selected;
    }

}
