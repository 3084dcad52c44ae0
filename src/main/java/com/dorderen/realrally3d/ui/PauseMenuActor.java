/*
 * Plays the "Pause" animation from scml/pause.scml at 0.65 scale and turns taps into resume,
 * restart or quit. It is built like the other actors, from one parse into a Player, a SpriteCache
 * and a SpriteRenderer on the caller's batch. The class has no speed setter, so speed keeps the 0
 * set in the constructor.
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


public class PauseMenuActor {
    private Batch batch;
    private Player animation;
    private SpriteCache scene;
    private ShapeRenderer shapes;
    private SpriteRenderer drawer;

    public PauseMenuActor(TextureAtlas atlas, Batch batch) {
        this.batch = batch;
        FileHandle handle = Gdx.files.internal("scml/pause.scml");
        SCMLReader reader = new SCMLReader(handle.read());
        Data data = reader.getData();
        animation = new Player(data.getEntity(0));

        scene = new SpriteCache(data, atlas);
        scene.create("Entity");

        shapes = new ShapeRenderer();
        drawer = new SpriteRenderer(scene, this.batch, shapes);

        // Same 0.65f call as StarsActor. speed starts at 0 here, whereas the other actors start at 1.
        animation.setScale(0.65f);
        animation.speed = 0;
        animation.setAnimation("Pause");
    }

    public void move(float x, float y) {
        animation.setPosition(x, y);
    }

    /**
     * Unlike the other actors, update() runs every frame with no time cap.
     */
    public void update() {
        animation.update();
        drawer.draw(animation);
    }

    /**
     * The object names match those in StarsActor, but here "nextarrow", "warning" and
     * "previousarrow" give "resume", "restart" and "quit". The first matching name in pick order
     * wins, and no match gives the empty string.
     */
    public String getSelection(Vector2 mousePosition) {
        Iterable<String> chosen = drawer.pick(animation.objectIterator(), mousePosition);
        String choice = "";
        for (String item: chosen) {
            if (item.equals("nextarrow")) {
                choice = "resume";
                break;
            } else if (item.equals("warning")) {
                choice = "restart";
                break;
            } else if (item.equals("previousarrow")) {
                choice = "quit";
                break;
            }
        }
        return choice;
    }

    /**
     * The batch is the caller's and is not disposed.
     */
    public void dispose() {
        this.scene.dispose();
        this.shapes.dispose();
    }
}
