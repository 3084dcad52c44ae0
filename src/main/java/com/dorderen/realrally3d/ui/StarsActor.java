package com.dorderen.realrally3d.ui;

import com.nodegraph.core.ae;
import com.nodegraph.core.ag;
import com.nodegraph.core.h;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.dorderen.realrally3d.sprites.SpriteCache;
import com.dorderen.realrally3d.sprites.SpriteRenderer;

import java.util.ArrayList;

/**
 * Result overlay drawn from scml/stars.scml. One of the set*Star methods picks which star
 * animation plays.
 */
public class StarsActor {
    /**
     * Starts as oneStar, although no a(String) call has been made yet. Call a set*Star method
     * before the first update.
     */
    private StarRating stars = StarRating.oneStar;
    private Batch batch;
    private ag animation;
    private SpriteCache scene;
    private ShapeRenderer shapes;
    private SpriteRenderer drawer;
    private boolean fullScore;

    public StarsActor(TextureAtlas atlas, Batch batch) {
        this.batch = batch;
        FileHandle handle = Gdx.files.internal("scml/stars.scml");
        ae reader = new ae(handle.read());
        h data = reader.a();
        animation = new ag(data.b(0));

        scene = new SpriteCache(data, atlas);
        scene.create("Entity");

        shapes = new ShapeRenderer();
        drawer = new SpriteRenderer(scene, this.batch, shapes);

        animation.a(0.65f);
        animation.d = 1;
    }

    public void move(float x, float y) {
        animation.a(x, y);
    }

    public void update() {
        if (stars != StarRating.noStar && stars != StarRating.oneStar && stars != StarRating.twoStar) {
            StarRating rating = StarRating.twoStar;
        }
        // fullScore latches once animation.b().b reaches 100. Only the set*Star methods clear it.
        if (animation.b().b >= 100) {
            fullScore = true;
        }
        // once reached, hold the animation at time 100
        if (fullScore) {
            animation.a(100);
        } else {
            animation.a();
        }
        drawer.draw(animation);
    }

    /**
     * Each setter clears fullScore so that the new animation runs again before it latches at 100.
     */
    public void setNoStar() {
        stars = StarRating.noStar;
        animation.a("NoStar");
        fullScore = false;
    }

    public void setOneStar() {
        stars = StarRating.oneStar;
        animation.a("OneStar");
        fullScore = false;
    }

    public void setTwoStar() {
        stars = StarRating.twoStar;
        animation.a("TwoStar");
        fullScore = false;
    }

    public void setThreeStar() {
        stars = StarRating.threeStar;
        animation.a("ThreeStar");
        fullScore = false;
    }

    /**
     * Same part names as PauseMenuActor, but "nextarrow" gives "nextchallenge" and "warning" gives
     * "retry". Returns "" on no match.
     */
    public String getSelection(Vector2 mousePosition) {
        Iterable<String> chosen = drawer.pick(animation.f(), mousePosition);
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

    /**
     * Releases only what this actor created. The caller's Batch stays open.
     */
    public void dispose() {
        this.scene.dispose();
        this.shapes.dispose();
    }
}
