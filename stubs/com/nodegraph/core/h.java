// Stand-in for the sprite-animation library, written from the game's calls.
package com.nodegraph.core;

/** A read .scml file. */
public class h extends ResourceLoader {
    /** The i-th entity. */
    public Entity b(int i) {
        return entities.get(i);
    }
}
