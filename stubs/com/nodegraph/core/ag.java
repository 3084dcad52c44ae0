// Stand-in for the sprite-animation library, written from the game's calls.
package com.nodegraph.core;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Iterator;

/** Plays an entity's animations: which one, its time, and where, how large and turned how far. */
public class ag {
    /** Milliseconds that a() moves the time on. */
    public int d;
    private final Entity entity;
    private Anim anim;
    private int time;
    private float scale = 1, angle;
    private final Vector2 position = new Vector2();
    private final ArrayList<SpriteItem> items = new ArrayList<>();

    public ag(Entity entity) {
        this.entity = entity;
        anim = entity.anims.first();
    }

    /** Plays the animation of that name from its start; an unknown name keeps the current one. */
    public void a(String name) {
        for (Anim a : entity.anims)
            if (a.name.equals(name)) {
                anim = a;
                time = 0;
            }
    }

    public void a(float x, float y) {
        position.set(x, y);
    }

    public void a(float scale) {
        this.scale = scale;
    }

    /** Sets the time, wrapped into a looping animation, else kept within its length. */
    public void a(int time) {
        this.time = anim.looping && anim.length > 0 ? Math.floorMod(time, anim.length)
                : MathUtils.clamp(time, 0, anim.length);
    }

    public void a() {
        a(time + d);
    }

    public int c() {
        return time;
    }

    /** Turns the whole entity, in degrees counter-clockwise. */
    public void c(int degrees) {
        angle = degrees;
    }

    /** The mainline key in force at the current time; its b is that key's time. */
    public Key b() {
        Key current = anim.mainline.first();
        for (Key k : anim.mainline)
            if (k.b <= time)
                current = k;
        return current;
    }

    /** The current parts, back to front, each tweened from its key towards the next. */
    public Iterator<SpriteItem> f() {
        Array<int[]> refs = b().refs;
        float cos = MathUtils.cosDeg(angle), sin = MathUtils.sinDeg(angle);
        while (items.size() < refs.size)
            items.add(new SpriteItem());
        for (int i = 0; i < refs.size; i++) {
            Array<Key> line = anim.timelines.get(refs.get(i)[0]);
            int k = refs.get(i)[1];
            Key k1 = line.get(k), k2 = k1;
            int end = k1.b;
            if (k + 1 < line.size) {
                k2 = line.get(k + 1);
                end = k2.b;
            } else if (anim.looping) {
                k2 = line.first();
                end = k2.b + anim.length;
            }
            float f = end > k1.b ? MathUtils.clamp((time - k1.b) / (float) (end - k1.b), 0, 1) : 0;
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
