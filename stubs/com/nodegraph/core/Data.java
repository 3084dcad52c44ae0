// Stand-in for the sprite-animation library, written from the game's calls.
package com.nodegraph.core;

/** A read .scml file. */
public class Data extends ResourceLoader {
    /** The i-th entity. */
    public Entity getEntity(int i) {
        return entities.get(i);
    }
}
