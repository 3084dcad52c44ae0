// Stand-in for the sprite-animation library, written from the game's calls.
package com.nodegraph.core;

import com.badlogic.gdx.utils.Array;

import java.util.LinkedHashMap;
import java.util.Map;

/** One asset per image file an entity uses, made by the subclass. */
public abstract class ResourceCache {
    protected ResourceLoader loader;
    protected Map<AssetKey, Object> assets = new LinkedHashMap<>();

    public ResourceCache(ResourceLoader loader) {
        this.loader = loader;
    }

    /** Puts a key for each file the named entity's animations use, with create(key), then loadAll(). */
    public void create(String entityName) {
        for (Anim anim : loader.entity(entityName).anims)
            for (Array<Key> line : anim.timelines)
                for (Key k : line)
                    if (!assets.containsKey(k.obj.key))
                        assets.put(k.obj.key, create(k.obj.key));
        loadAll();
    }

    protected abstract Object create(AssetKey key);

    protected abstract void loadAll();

    public Object get(AssetKey key) {
        return assets.get(key);
    }

    public void dispose() {
        assets.clear();
    }
}
