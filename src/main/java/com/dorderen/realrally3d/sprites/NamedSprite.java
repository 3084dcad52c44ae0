/*
 * A libGDX sprite that also carries a string key, so a pick over sprites can report which one was
 * hit.
 */
package com.dorderen.realrally3d.sprites;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class NamedSprite extends Sprite {
    public String key;

    public NamedSprite(TextureRegion textureRegion, String key) {
        super(textureRegion);
        this.key = key;
    }
}
