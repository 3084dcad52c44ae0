/*
 * Holds four values set once in the constructor and never changed. Nothing is checked, so null
 * strings or a zero distance pass straight through.
 */
package com.dorderen.realrally3d.controls;

/**
 * One graphics preset: its name, carousel image, skydome model and view distance.
 */
public class CarEntry {
    public final String id;
    public final String imageFile;
    public final String skydomePath;
    public final float viewDistance;

    public CarEntry(String id, String imageFile, String skydomePath, float viewDistance) {
        this.id = id;
        this.imageFile = imageFile;
        this.skydomePath = skydomePath;
        this.viewDistance = viewDistance;
    }
}
