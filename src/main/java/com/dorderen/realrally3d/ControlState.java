/*
 * Mutable set of driving inputs written by a controller; reset() returns every flag to false and
 * steering to zero.
 */
package com.dorderen.realrally3d;

/**
 * Holds the actions changed by game controller.
 */
public class ControlState {
    public boolean accelerating = false;
    public boolean braking = false;
    public boolean steeringLeft = false;
    public boolean steeringRight = false;
    public float steering = 0f;

    public void reset() {
        accelerating = false;
        braking = false;
        steeringLeft = false;
        steeringRight = false;
        steering = 0;
    }
}
