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
 * Button drawn from scml/arrow.scml. Each instance owns its SpriteCache and ShapeRenderer, and the
 * Batch is borrowed.
 */
public class ArrowActor {
    private Batch batch;
    private ag animation;
    private SpriteCache scene;
    private ShapeRenderer shapes;
    private SpriteRenderer drawer;

    public ArrowActor(TextureAtlas atlas, Batch batch) {
        this.batch = batch;
        FileHandle handle = Gdx.files.internal("scml/arrow.scml");
        ae reader = new ae(handle.read());
        h data = reader.a();
        animation = new ag(data.b(0));

        scene = new SpriteCache(data, atlas);
        scene.create("Entity");

        shapes = new ShapeRenderer();
        drawer = new SpriteRenderer(scene, this.batch, shapes);

        // setSpeed writes this same field, so any later call overrides the starting value of 1.
        animation.d = 1;
        animation.a("Arrow");
    }

    public void setSpeed(int speed) {
        animation.d = speed;
    }
    public void move(float x, float y) {
        animation.a(x, y);
    }

    /**
     * Drawing still happens every frame after the hold.
     */
    public void update() {
        // advance until time 950, then hold
        if (animation.c() < 950) {
            animation.a();
        }
        drawer.draw(animation);
    }

    /**
     * Returns "pressed" when the pick at mousePosition includes "arrow", otherwise "". It never
     * returns null.
     */
    public String getPressState(Vector2 mousePosition) {
        Iterable<String> chosen = drawer.pick(animation.f(), mousePosition);
        String choice = "";
        for (String item: chosen) {
            if (item.equals("arrow")) {
                choice = "pressed";
                break;
            }
        }
        return choice;
    }

    public void setAnimation(int state) {
        animation.c(state);
    }

    public void setTrack(int i) {
        this.animation.a(i);
    }


    /**
     * Releases only what this actor created. The caller's Batch stays open.
     */
    public void dispose() {
        this.scene.dispose();
        this.shapes.dispose();
    }
}
