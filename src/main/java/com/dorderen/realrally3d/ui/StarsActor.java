/*
 * Shows a star result screen from scml/stars.scml at 0.65 scale and turns taps into next, retry or
 * quit commands. A set*Star method picks one of four animations by star count and clears
 * fullScore. update then plays that animation until the current key reaches time 100, and on later
 * frames pins it there. getSelection hit-tests the drawn objects as the other actors do.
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


public class StarsActor {
    /**
     * Starts as oneStar, although no animation has been set yet. Call a set*Star method
     * before the first update.
     */
    private StarRating stars = StarRating.oneStar;
    private Batch batch;
    private Player animation;
    private SpriteCache scene;
    private ShapeRenderer shapes;
    private SpriteRenderer drawer;
    /**
     * True once the animation is pinned at time 100; update checks and sets it, and each set*Star
     * method clears it.
     */
    private boolean fullScore;

    public StarsActor(TextureAtlas atlas, Batch batch) {
        this.batch = batch;
        FileHandle handle = Gdx.files.internal("scml/stars.scml");
        SCMLReader reader = new SCMLReader(handle.read());
        Data data = reader.getData();
        animation = new Player(data.getEntity(0));

        scene = new SpriteCache(data, atlas);
        scene.create("Entity");

        shapes = new ShapeRenderer();
        drawer = new SpriteRenderer(scene, this.batch, shapes);

        animation.setScale(0.65f);
        animation.speed = 1;
    }

    public void move(float x, float y) {
        animation.setPosition(x, y);
    }

    public void update() {
        // fullScore latches once the current key reaches time 100. Only the set*Star methods clear it.
        if (animation.getCurrentKey().time >= 100) {
            fullScore = true;
        }
        // once reached, hold the animation at time 100
        if (fullScore) {
            // Setting the time each frame, instead of calling update, holds the pose; with keys at
            // 0, 50 and 100, once the key at 100 is current, every later frame stays at 100.
            animation.setTime(100);
        } else {
            animation.update();
        }
        drawer.draw(animation);
    }

    /**
     * Each set*Star method swaps the animation and clears fullScore, so update plays the new
     * animation instead of pinning it at 100.
     */
    public void setNoStar() {
        stars = StarRating.noStar;
        animation.setAnimation("NoStar");
        fullScore = false;
    }

    public void setOneStar() {
        stars = StarRating.oneStar;
        animation.setAnimation("OneStar");
        fullScore = false;
    }

    public void setTwoStar() {
        stars = StarRating.twoStar;
        animation.setAnimation("TwoStar");
        fullScore = false;
    }

    public void setThreeStar() {
        stars = StarRating.threeStar;
        animation.setAnimation("ThreeStar");
        fullScore = false;
    }

    /**
     * Same object names as PauseMenuActor, mapped here to "nextchallenge", "retry" and "quit"; the
     * first match in pick order wins, and no match gives the empty string.
     */
    public String getSelection(Vector2 mousePosition) {
        Iterable<String> chosen = drawer.pick(animation.objectIterator(), mousePosition);
        String choice = "";
        for (String item: chosen) {
            if (item.equals("nextarrow")) {
                choice = "nextchallenge";
                break;
            } else if (item.equals("warning")) {
                choice = "retry";
                break;
            } else if (item.equals("previousarrow")) {
                choice = "quit";
                break;
            }
        }
        return choice;
    }

    public void dispose() {
        this.scene.dispose();
        this.shapes.dispose();
    }
}
