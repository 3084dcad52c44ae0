/*
 * Places cached sprites using each item's position, pivot, rotation, alpha and scale. draw applies
 * that transform and renders the sprite with the batch. pick applies the same transform to each
 * ready item and collects the keys of sprites whose bounding rectangle contains a point. The
 * sprite objects come from the cache, so both methods change the shared instances, and the private
 * fields are scratch values reused across calls.
 */
package com.dorderen.realrally3d.sprites;

import com.nodegraph.core.ResourceCache;
import com.nodegraph.core.Layer;
import com.nodegraph.core.SpriteItem;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

public class SpriteRenderer extends Layer {

    private Sprite sprite;
    private float originX, originY, x, y;
    public float elapsed = 0;
    private SpriteItem item;
    /**
     * Unordered and reused by every pick call, so its order is not kept.
     */
    private Array hits = new Array(false, 3);
    private Rectangle bounds;
    public Batch batch;
    public ShapeRenderer shapeRenderer;

    public SpriteRenderer(ResourceCache assets, Batch batch, ShapeRenderer shapeRenderer) {
        super(assets);
        this.batch = batch;
        this.shapeRenderer = shapeRenderer;
    }

    @Override
    public void draw(SpriteItem item) {
        sprite = (Sprite) cache.get(item.key);
        // Pivot example: width 64 and pivot.x 0.5 give originX 32, and position.x 100 gives x 68.
        // The pivot point therefore sits at the item position, and rotation and scale turn about
        // it.
        originX = sprite.getWidth() * item.pivot.x;
        x = item.position.x - originX;
        originY = sprite.getHeight() * item.pivot.y;
        y = item.position.y - originY;

        sprite.setX(x);
        sprite.setY(y);
        sprite.setOrigin(originX, originY);
        sprite.setRotation(item.rotation);
        // A white tint keeps the texture's own colours, so only the alpha changes.
        sprite.setColor(1, 1, 1, item.alpha);
        sprite.setScale(item.scale.x, item.scale.y);
        sprite.draw(batch);

    }

    // Returns the names of all ready sprites whose transformed bounds contain the point.
    public Array pick(Iterator i, Vector2 point) {
        // The same array is cleared and returned each call, so a caller must copy the result
        // before the next pick.
        hits.clear();
        while (i.hasNext()) {
            item = (SpriteItem) i.next();
            if (item.key.isReady()) {
                sprite = (Sprite) cache.get(item.key);
                originX = sprite.getWidth() * item.pivot.x;
                x = item.position.x - originX;
                originY = sprite.getHeight() * item.pivot.y;
                y = item.position.y - originY;
                sprite.setX(x);
                sprite.setY(y);
                sprite.setOrigin(originX, originY);
                sprite.setRotation(item.rotation);
                sprite.setColor(1, 1, 1, item.alpha);
                sprite.setScale(item.scale.x, item.scale.y);

                // This is the axis-aligned box around the rotated, scaled sprite, so a point in
                // its corners counts as a hit even outside the drawn shape.
                bounds = sprite.getBoundingRectangle();
                if (bounds.contains(point)) {
                    // The cast relies on the cache holding NamedSprites, as SpriteCache stores
                    // them.
                    hits.add(((NamedSprite) sprite).key);
                }
            }
        }
        return hits;
    }
}
