/*
 * Plays a progress animation from scml/progress.scml, starting on "Progress0", and lets the caller
 * switch to another animation by name. draw advances the animation until time 950 and renders it
 * inside its own batch begin and end.
 */
package com.dorderen.realrally3d.ui;

import com.nodegraph.core.Data;
import com.nodegraph.core.Player;
import com.nodegraph.core.SCMLReader;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.dorderen.realrally3d.sprites.SpriteCache;
import com.dorderen.realrally3d.sprites.SpriteRenderer;

public class ProgressBarActor {
    private Batch batch;
    private Player animation;
    private SpriteCache scene;
    private ShapeRenderer shapes;
    private SpriteRenderer drawer;

    public ProgressBarActor(TextureAtlas atlas, Batch batch) {
        this.batch = batch;
        FileHandle handle = Gdx.files.internal("scml/progress.scml");
        SCMLReader reader = new SCMLReader(handle.read());
        Data data = reader.getData();
        animation = new Player(data.getEntity(0));

        scene = new SpriteCache(data, atlas);
        scene.create("Entity");

        shapes = new ShapeRenderer();
        drawer = new SpriteRenderer(scene, batch, shapes);

        // Starts on "Progress0". setLabel passes a name through the same setAnimation call.
        animation.speed = 1;
        animation.setAnimation("Progress0");
    }

    public void move(float x, float y) {
        animation.setPosition(x, y);
    }

    /**
     * This begins and ends the batch itself, so unlike the other actors' update methods it must
     * not be called while the batch is already begun.
     */
    public void draw() {
        // advance until time 950, then hold
        if (animation.getTime() < 950) {
            animation.update();
        }
        batch.begin();
        drawer.draw(animation);
        batch.end();
    }

    /**
     * The label is used as an animation name from progress.scml, such as "Progress0".
     */
    public void setLabel(String label) {
        animation.setAnimation(label);
    }

    /**
     * Frees the cache and shape renderer only.
     */
    public void dispose() {
        this.scene.dispose();
        this.shapes.dispose();
    }
}
