// Stand-in for the sprite-animation library, written from the game's calls.
package com.nodegraph.core;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Iterator;

/** Plays an entity's animations: which one, its time, and where, how large and turned how far. */
public class Player {
    /** Milliseconds that update() moves the time on. */
    public int speed;
    private final Entity entity;
    private Anim anim;
    private int time;
    private float scale = 1, angle;
    private final Vector2 position = new Vector2();
    private final ArrayList<SpriteItem> items = new ArrayList<>();

    public Player(Entity entity) {
        this.entity = entity;
        anim = entity.anims.first();
    }

    /** Plays the animation of that name from its start; an unknown name keeps the current one. */
    public void setAnimation(String name) {
        for (Anim a : entity.anims)
            if (a.name.equals(name)) {
                anim = a;
                time = 0;
            }
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** Sets the time, wrapped into a looping animation, else kept within its length. */
    public void setTime(int time) {
        this.time = anim.looping && anim.length > 0 ? Math.floorMod(time, anim.length)
                : MathUtils.clamp(time, 0, anim.length);
    }

    public void update() {
        setTime(time + speed);
    }

    public int getTime() {
        return time;
    }

    /** Turns the whole entity, in degrees counter-clockwise. */
    public void setAngle(int degrees) {
        angle = degrees;
    }

    /** The mainline key in force at the current time; its time is that key's time. */
    public Key getCurrentKey() {
        Key current = anim.mainline.first();
        for (Key k : anim.mainline)
            if (k.time <= time)
                current = k;
        return current;
    }

    /** The current parts, back to front, each tweened from its key towards the next. */
    public Iterator<SpriteItem> objectIterator() {
        Array<int[]> refs = getCurrentKey().refs;
        float cos = MathUtils.cosDeg(angle), sin = MathUtils.sinDeg(angle);
        while (items.size() < refs.size)
            items.add(new SpriteItem());
        for (int i = 0; i < refs.size; i++) {
            Array<Key> line = anim.timelines.get(refs.get(i)[0]);
            int k = refs.get(i)[1];
            Key k1 = line.get(k), k2 = k1;
            int end = k1.time;
            if (k + 1 < line.size) {
                k2 = line.get(k + 1);
                end = k2.time;
            } else if (anim.looping) {
                k2 = line.first();
                end = k2.time + anim.length;
            }
            float f = end > k1.time ? MathUtils.clamp((time - k1.time) / (float) (end - k1.time), 0, 1) : 0;
            SpriteItem a = k1.obj, b = k2.obj, item = items.get(i);
            float to = k1.spin == 0 ? a.rotation : b.rotation;
            if (k1.spin > 0 && to < a.rotation)
                to += 360;
            else if (k1.spin < 0 && to > a.rotation)
                to -= 360;
            float x = MathUtils.lerp(a.position.x, b.position.x, f) * scale;
            float y = MathUtils.lerp(a.position.y, b.position.y, f) * scale;
            item.key = a.key;
            item.pivot.set(a.pivot);
            item.position.set(position.x + x * cos - y * sin, position.y + x * sin + y * cos);
            item.rotation = MathUtils.lerp(a.rotation, to, f) + angle;
            item.scale.set(a.scale).lerp(b.scale, f).scl(scale);
            item.alpha = MathUtils.lerp(a.alpha, b.alpha, f);
        }
        return items.subList(0, refs.size).iterator();
    }
}
