// Stand-in for the sprite-animation library, written from the game's calls.
package com.nodegraph.core;

import com.badlogic.gdx.math.Vector2;

/** An image file of a .scml file: its path as written there and its default pivot. */
public class FileRef {
    public final String path;
    public final Vector2 pivot;

    public FileRef(String path, float pivotX, float pivotY) {
        this.path = path;
        pivot = new Vector2(pivotX, pivotY);
    }
}
