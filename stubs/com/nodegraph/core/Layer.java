// Stand-in for the sprite-animation library, written from the game's calls.
package com.nodegraph.core;

import java.util.Iterator;

/** Draws a player's current parts through the cache's assets. */
public abstract class Layer {
    protected ResourceCache cache;

    public Layer(ResourceCache cache) {
        this.cache = cache;
    }

    public abstract void draw(SpriteItem item);

    /** Hands each current part, back to front, to draw(SpriteItem). */
    public void draw(Player player) {
        for (Iterator<SpriteItem> i = player.objectIterator(); i.hasNext(); )
            draw(i.next());
    }
}
