// Stand-in for the sprite-animation library, written from the game's calls.
package com.nodegraph.core;

import com.badlogic.gdx.utils.Array;

/** An animation: its length in ms, whether it loops, its mainline keys and its timelines. */
public class Anim {
    public final String name;
    public final int length;
    public final boolean looping;
    public final Array<Key> mainline = new Array<>();
    public final Array<Array<Key>> timelines = new Array<>();

    public Anim(String name, int length, boolean looping) {
        this.name = name;
        this.length = length;
        this.looping = looping;
    }
}
