package com.dorderen.realrally3d;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

/** Look point index with its area and the points the camera looks from and at. */
public class CheckpointBounds {
    /**
     * The constructor sets only index; bounds, lookFrom and lookAt stay null until assigned.
     */
    public BoundingBox bounds;
    public Vector3 lookFrom;
    public Vector3 lookAt;
    public int index;

    public CheckpointBounds(int ind){
        index = ind;
    }

}
