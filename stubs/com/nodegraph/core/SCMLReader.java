// Stand-in for the sprite-animation library, written from the game's calls.
package com.nodegraph.core;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import java.io.InputStream;

/** Reads a .scml file (Spriter's XML). */
public class SCMLReader {
    private final InputStream in;

    public SCMLReader(InputStream in) {
        this.in = in;
    }

    /** Reads the folders' files, then the entities; timelines and keys are taken in file order. */
    public Data getData() {
        Data data = new Data();
        Element root = new XmlReader().parse(in);
        for (Element folder : root.getChildrenByName("folder"))
            for (Element f : folder.getChildrenByName("file"))
                data.files.put(new AssetKey(folder.getIntAttribute("id"), f.getIntAttribute("id")), new FileRef(
                        f.getAttribute("name"), f.getFloatAttribute("pivot_x", 0), f.getFloatAttribute("pivot_y", 1)));
        for (Element e : root.getChildrenByName("entity")) {
            Entity entity = new Entity(e.getAttribute("name"));
            for (Element a : e.getChildrenByName("animation")) {
                Anim anim = new Anim(a.getAttribute("name"), a.getIntAttribute("length"),
                        a.getBooleanAttribute("looping", true));
                // This stub reads only each mainline key's object_ref elements and ignores
                // bone_ref and each reference's parent, so object values are used as stored; in
                // Spriter's format they are relative to their parent bone, and the library's
                // reader reads bones and parents.
                for (Element k : a.getChildByName("mainline").getChildrenByName("key")) {
                    Key key = new Key(k.getIntAttribute("time", 0));
                    Array<Element> refs = k.getChildrenByName("object_ref");
                    refs.sort((r, s) -> r.getIntAttribute("z_index", 0) - s.getIntAttribute("z_index", 0));
                    for (Element r : refs)
                        key.refs.add(new int[] {r.getIntAttribute("timeline"), r.getIntAttribute("key")});
                    anim.mainline.add(key);
                }
                for (Element t : a.getChildrenByName("timeline")) {
                    Array<Key> keys = new Array<>();
                    for (Element k : t.getChildrenByName("key")) {
                        Element o = k.getChildByName("object");
                        Key key = new Key(k.getIntAttribute("time", 0));
                        key.spin = k.getIntAttribute("spin", 1);
                        SpriteItem s = key.obj = new SpriteItem();
                        s.key = new AssetKey(o.getIntAttribute("folder"), o.getIntAttribute("file"));
                        FileRef file = data.resolve(s.key);
                        s.pivot.set(o.getFloatAttribute("pivot_x", file.pivot.x), o.getFloatAttribute("pivot_y", file.pivot.y));
                        s.position.set(o.getFloatAttribute("x", 0), o.getFloatAttribute("y", 0));
                        s.rotation = o.getFloatAttribute("angle", 0);
                        s.scale.set(o.getFloatAttribute("scale_x", 1), o.getFloatAttribute("scale_y", 1));
                        s.alpha = o.getFloatAttribute("a", 1);
                        keys.add(key);
                    }
                    anim.timelines.add(keys);
                }
                entity.anims.add(anim);
            }
            data.entities.add(entity);
        }
        return data;
    }
}
