/*
 * Plays the "Brake" animation from scml/brake1.scml and reports taps on it. It is built and used
 * like ArrowActor: the file is parsed once, a Player takes the first entity, and a SpriteCache and
 * SpriteRenderer draw on the caller's batch. update holds the time at 950, and taps are found with
 * a pick-based hit test. It has no angle setter.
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
import com.badlogic.gdx.math.Vector2;
import com.dorderen.realrally3d.sprites.SpriteCache;
import com.dorderen.realrally3d.sprites.SpriteRenderer;


public class BrakeActor {
    private Batch batch;
    private Player animation;
    private SpriteCache scene;
    private ShapeRenderer shapes;
    private SpriteRenderer drawer;

    public BrakeActor(TextureAtlas atlas, Batch batch) {
        this.batch = batch;
        FileHandle handle = Gdx.files.internal("scml/brake1.scml");
        SCMLReader reader = new SCMLReader(handle.read());
        Data data = reader.getData();
        animation = new Player(data.getEntity(0));

        scene = new SpriteCache(data, atlas);
        scene.create("Entity");

        shapes = new ShapeRenderer();
        drawer = new SpriteRenderer(scene, this.batch, shapes);

        animation.speed = 1;
        animation.setAnimation("Brake");
    }

    public void setSpeed(int speed) {
        animation.speed = speed;
    }
    public void move(float x, float y) {
        animation.setPosition(x, y);
    }

    public void update() {
        // advance until time 950, then hold
        if (animation.getTime() < 950) {
            animation.update();
        }
        // Draws on every call, so the last frame stays shown after the hold; the caller brackets
        // this with batch begin and end.
        drawer.draw(animation);
    }

    /**
     * Only an object named "brake3" counts as a press; a hit on any other part of the animation
     * returns the empty string.
     */
    public String getPressState(Vector2 mousePosition) {
        Iterable<String> chosen = drawer.pick(animation.objectIterator(), mousePosition);
        String choice = "";
        for (String item: chosen) {
            if (item.equals("brake3")) {
                choice = "pressed";
                break;
            }
        }
        return choice;
    }

    public void setTime(int time) {
        this.animation.setTime(time);
    }


    /**
     * Frees the cache and shape renderer; the shared batch stays with its owner.
     */
    public void dispose() {
        this.scene.dispose();
        this.shapes.dispose();
    }
}
