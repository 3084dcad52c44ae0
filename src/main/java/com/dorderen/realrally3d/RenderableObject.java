/*
 * Abstract base for disposable drawable objects, each holding a world transform matrix and a model
 * instance and starting with an opaque white tint.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

public abstract class RenderableObject implements Disposable {
    public Matrix4 transform;
    public ModelInstance instance;
    private Color tint;

    public RenderableObject() {
        this.tint = new Color(1.0F, 1.0F, 1.0F, 1.0F);
    }

}
