package com.dorderen.realrally3d;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

/** Checkpoint index with its bounding box and corner vectors. */
public class CheckpointBounds {
    /**
     * The constructor sets only index; bounds, min and max stay null until assigned.
     */
    public BoundingBox bounds;
    public Vector3 min;
    public Vector3 max;
    public int index;

    public CheckpointBounds(int ind){
        index = ind;
    }

}
