/*
 * Base class for object factories. A subclass holds either a shared Model or a single
 * ModelInstance and builds GameObjects from a position or from a full transform; subclasses
 * provide dispose.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

public abstract class GameObjectTemplate implements Disposable {
	public Model model = null;
	public ModelInstance instance = null;
	
	public GameObjectTemplate() {
	}

	public abstract GameObject createObject(float x, float y, float z);
	
	public abstract GameObject createObject(Matrix4 transform);
}
