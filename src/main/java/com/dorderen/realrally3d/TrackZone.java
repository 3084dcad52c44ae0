/*
 * Holds one zone built from a track model node: its bounding box, center, checkpoint index and the
 * ModelInstance made for it.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

public class TrackZone {
    public Node node;
    public BoundingBox bounds;
    public Vector3 center;
    public int index;
    public ModelInstance zoneInstance;
}
