// Stand-in for the sprite-animation library, written from the game's calls.
package com.nodegraph.core;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

/** The files and entities of a .scml file. */
public class ResourceLoader {
    public final ObjectMap<AssetKey, FileRef> files = new ObjectMap<>();
    public final Array<Entity> entities = new Array<>();

    public FileRef resolve(AssetKey key) {
        return files.get(key);
    }

    public Entity entity(String name) {
        for (Entity e : entities)
            if (e.name.equals(name))
                return e;
        throw new IllegalArgumentException("No entity " + name);
    }
}
