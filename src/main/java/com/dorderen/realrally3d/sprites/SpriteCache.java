/*
 * Builds the cache's sprites from a texture atlas. loadAll walks every key in the inherited assets
 * map and resolves each key to a file path through the loader. The path becomes an atlas region
 * name, and that region is wrapped in a NamedSprite stored back under the same key and appended to
 * sprites. A region missing from the atlas falls back to the one named "blank" and logs the name.
 * create hands back whatever createSprite returns, which is null here.
 */
package com.dorderen.realrally3d.sprites;

import com.nodegraph.core.AssetKey;
import com.nodegraph.core.ResourceCache;
import com.nodegraph.core.ResourceLoader;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.Set;

public class SpriteCache extends ResourceCache implements Disposable {

    /**
     * Ordered array of every sprite loadSprite built, in load order. Loading the same key twice
     * appends a second entry.
     */
    public Array sprites = new Array(true, 5);

    @Override
    protected Object create(AssetKey key) {
        return createSprite(key);
    }

    private TextureAtlas atlas;

    public SpriteCache(ResourceLoader loader, TextureAtlas atlas) {
        super(loader);
        this.atlas = atlas;
    }

    /**
     * Always returns null, so sprites only come from loadSprite.
     */
    protected Sprite createSprite(AssetKey key) {
        return null;
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    protected void loadAll() {
        for (AssetKey key : (Set<AssetKey>) assets.keySet()) {
            loadSprite(key);
        }
    }

    protected void loadSprite(AssetKey key) {
        String path = loader.resolve(key).path;
        // Atlas region names are the asset path without slashes and ".png", lower-cased.
        String stripped = path.replace("/", "")
                .toLowerCase().replace(".png", "");
        // For a path such as cars/Red.png, the name becomes carsred. Lower-casing runs before
        // ".png" is removed, so ".PNG" is stripped as well.
        TextureRegion region = findRegion(stripped);
        NamedSprite sprite = new NamedSprite(region, stripped);
        assets.put(key, sprite);
        sprites.add(sprite);
    }

    public TextureRegion findRegion(String regionName) {
        TextureAtlas.AtlasRegion region = atlas.findRegion(regionName);
        if (region == null) {
            region = atlas.findRegion("blank");
            System.out.println("***** Can't Find Texture:" + regionName);
        }
        // Returns a new TextureRegion built from the atlas region, so changing it leaves the atlas
        // region as it was.
        return new TextureRegion(region);
    }
}
