/*
 * Gives a StepCounter a name and exposes its getFraction value as getSteeringOffset; it has no
 * behaviour of its own.
 */
package com.dorderen.realrally3d;

/**
 * A car's upgrade level. Each upgrade step lowers the car's steering and roll influence by one
 * hundredth.
 */
class CarProfile extends StepCounter {
    public CarProfile(String name) {
        super(name);
    }

    public float getSteeringOffset() {
        return getFraction();
    }
}
