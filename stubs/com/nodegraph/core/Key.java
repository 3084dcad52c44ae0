// Stand-in for the sprite-animation library, written from the game's calls.
package com.nodegraph.core;

import com.badlogic.gdx.utils.Array;

/**
 * A key at a time (ms). A mainline key lists the parts shown from then, back to front, as
 * {timeline, key} pairs; a timeline key holds a part's values and the way its angle turns to the
 * next key (spin 1 counter-clockwise, -1 clockwise, 0 not at all).
 */
public class Key {
    public final int time;
    public int spin = 1;
    public SpriteItem obj;
    public final Array<int[]> refs = new Array<>();

    public Key(int time) {
        this.time = time;
    }
}
