package com.dorderen.realrally3d;

import com.badlogic.gdx.utils.Array;

/**
 * Ordered list of speed bands; speeds past the last band use the last band
 */
public class SpeedBandTable {
    private Array<SpeedBand> bands;

    public SpeedBandTable(Array<SpeedBand> bands) {
        this.bands = bands;
    }

    public SpeedBandTable() {
        bands = new Array<SpeedBand>(true, 6);
        bands.add(new SpeedBand(1, 0, 25, 200, 300));
        bands.add(new SpeedBand(2, 25, 55, 125, 175));
        bands.add(new SpeedBand(3, 55, 70, 75, 125));
        bands.add(new SpeedBand(4, 70, 120, 100, 110));
        bands.add(new SpeedBand(5, 120, 150, 20, 100));
    }

    /**
     * Returns the first band that contains speed, so a shared boundary goes to the earlier band. A
     * speed in no band gets the last band if positive and null otherwise. With the default table,
     * only negative speeds get null.
     */
    public SpeedBand bandAt(float speed) {
        for(SpeedBand band : bands) {
            if(band.contains(speed))
                return band;
        }

        if(speed > 0) {
            return bands.get(bands.size-1);
        }
        else
            return null;
    }
}
