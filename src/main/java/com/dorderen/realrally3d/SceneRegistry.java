/*
 * Keeps templates by id together with every object spawned from them. register stores a template
 * and remembers its Model once. spawn asks the template to build an object and tracks it. dispose
 * frees the tracked objects first, then the templates.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;

public class SceneRegistry implements Disposable {
    private final ObjectMap<String, GameObjectTemplate> templates = new ObjectMap<String, GameObjectTemplate>();
    public final Array<GameObject> instances = new Array<GameObject>();
    private final Array<Model> models = new Array<Model>();

    public void register(String id, GameObjectTemplate template) {
        // A duplicate id replaces the earlier template without disposing it.
        templates.put(id, template);
        // Models are compared by identity, so a model shared by several templates is listed once.
        // They are only referenced here and are cleared, not disposed.
        if (template.model != null && !models.contains(template.model, true))
            models.add(template.model);
    }

    public GameObjectTemplate getTemplate(String id) {
        return templates.get(id);
    }

    public void track(GameObject instance) {
        instances.add(instance);
    }

    public GameObject spawn(String id, float x, float y, float z) {
        // An unknown id returns a null template, so createObject throws a NullPointerException.
        GameObject instance = templates.get(id).createObject(x, y, z);
        track(instance);
        return instance;
    }

    public GameObject spawn(String id, Matrix4 transform) {
        GameObject instance = templates.get(id).createObject(transform);
        track(instance);
        return instance;
    }

    public void update() {
    }

    /** Disposes all instances and templates and clears the registry. */
    @Override
    public void dispose() {
        // Objects are disposed before the templates, which may own the shapes and construction
        // info those objects were built from.
        for (int i = 0; i < instances.size; i++)
            instances.get(i).dispose();
        instances.clear();
        for (GameObjectTemplate template : templates.values())
            template.dispose();
        templates.clear();
        models.clear();
    }
}
