/*
 * Plays the "MainMenu" animation from scml/mainmenu.scml and turns taps on its buttons into
 * command strings. Setup follows the other actors: one parse, a Player on the first entity, and a
 * SpriteCache and SpriteRenderer on the caller's batch. update advances the animation until time
 * 1000 and then keeps drawing that pose. getSelection maps the name of a picked object to a
 * command, and setScale resizes the whole animation.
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


public class MainMenuActor {
    private Batch batch;
    private Player animation;
    private SpriteCache scene;
    private ShapeRenderer shapes;
    private SpriteRenderer drawer;

    public MainMenuActor(TextureAtlas atlas, Batch batch) {
        this.batch = batch;
        FileHandle handle = Gdx.files.internal("scml/mainmenu.scml");
        SCMLReader reader = new SCMLReader(handle.read());
        Data data = reader.getData();
        animation = new Player(data.getEntity(0));

        scene = new SpriteCache(data, atlas);
        scene.create("Entity");

        shapes = new ShapeRenderer();
        drawer = new SpriteRenderer(scene, this.batch, shapes);

        // Unlike the other actors, speed is not set here. Call setSpeed to give it a value.
        animation.setAnimation("MainMenu");
    }

    public void setSpeed(int speed) {
        animation.speed = speed;
    }
    public void move(float x, float y) {
        animation.setPosition(x, y);
    }

    public void update() {
        // advance until time 1000, then hold
        if (animation.getTime() < 1000) {
            animation.update();
        }
        // Draws on each call even after the time is held, so the menu stays visible.
        drawer.draw(animation);
    }

    /**
     * Walks the picked object names in the order pick returns them and stops at the first known
     * one, so if the names come as "fb" then "rate", the result is "facebook". Unknown names are
     * skipped, and when nothing matches the result is the empty string.
     */
    public String getSelection(Vector2 screenPos) {
        Iterable<String> chosen = drawer.pick(animation.objectIterator(), screenPos);
        String choice = "";
        for (String item: chosen) {
            if (item.equals("btnchallenges")) {
                choice = "challenge";
                break;
            } else if (item.equals("btnleaderboards")) {
                choice = "leaderboards";
                break;
            } else if (item.equals("settings")) {
                choice = "settings";
                break;
            } else if (item.equals("rate")) {
                choice = "googleplay";
                break;
            } else if (item.equals("fb")) {
                choice = "facebook";
                break;
            } else if (item.equals("gplus")) {
                choice = "gplus";
                break;
            } else if (item.equals("twitter")) {
                choice = "twitter";
                break;
            }
        }
        return choice;
    }

    /**
     * The batch is not disposed here; it belongs to the caller.
     */
    public void dispose() {
        this.scene.dispose();
        this.shapes.dispose();
    }

    public void setScale(float scale) {
        this.animation.setScale(scale);
    }

}
