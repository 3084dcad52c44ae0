package com.dorderen.realrally3d;

import com.badlogic.gdx.math.Matrix4;

/**
 * Combination of time and transform for a sample point used to interpolate the car
 */
class Frame {
    /**
     * Stored as int. obtainFrame narrows the long race time into this field.
     */
    public int time;
    public Matrix4 transform;

    public Frame() {
        transform = new Matrix4();
    }
}
