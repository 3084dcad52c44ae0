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
 * Button drawn from scml/brake1.scml. Each instance owns its SpriteCache and ShapeRenderer, and
 * the Batch is borrowed.
 */
public class BrakeActor {
    private Batch batch;
    private ag animation;
    private SpriteCache scene;
    private ShapeRenderer shapes;
    private SpriteRenderer drawer;

    public BrakeActor(TextureAtlas atlas, Batch batch) {
        this.batch = batch;
        FileHandle handle = Gdx.files.internal("scml/brake1.scml");
        ae reader = new ae(handle.read());
        h data = reader.a();
        animation = new ag(data.b(0));

        scene = new SpriteCache(data, atlas);
        scene.create("Entity");

        shapes = new ShapeRenderer();
        drawer = new SpriteRenderer(scene, this.batch, shapes);

        // setSpeed writes this same field, so any later call overrides the starting value of 1.
        animation.d = 1;
        animation.a("Brake");
    }

    public void setSpeed(int speed) {
        animation.d = speed;
    }
    public void move(float x, float y) {
        animation.a(x, y);
    }

    public void update() {
        // advance until time 950, then hold
        if (animation.c() < 950) {
            animation.a();
        }
        drawer.draw(animation);
    }

    /**
     * Only the "brake3" part counts as a press. Returns "pressed" or "", never null.
     */
    public String getPressState(Vector2 mousePosition) {
        Iterable<String> chosen = drawer.pick(animation.f(), mousePosition);
        String choice = "";
        for (String item: chosen) {
            if (item.equals("brake3")) {
                choice = "pressed";
                break;
            }
        }
        return choice;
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
