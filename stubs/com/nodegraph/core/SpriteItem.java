// Stand-in for the sprite-animation library, written from the game's calls.
package com.nodegraph.core;

import com.badlogic.gdx.math.Vector2;

/**
 * One part: in a timeline key its values relative to the entity, from Player.objectIterator() where it is drawn.
 * pivot is a fraction of the image size; rotation is in degrees, counter-clockwise.
 */
public class SpriteItem {
    public AssetKey key;
    public final Vector2 pivot = new Vector2(), position = new Vector2(), scale = new Vector2(1, 1);
    public float rotation, alpha = 1;
}
