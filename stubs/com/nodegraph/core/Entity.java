// Stand-in for the sprite-animation library, written from the game's calls.
package com.nodegraph.core;

import com.badlogic.gdx.utils.Array;

/** An entity of a .scml file and its animations. */
public class Entity {
    public final String name;
    public final Array<Anim> anims = new Array<>();

    public Entity(String name) {
        this.name = name;
    }
}
