/*
 * Builds GameObjects for the physics world from either a shared Model or a single ModelInstance.
 * When given a shape and a non-negative mass, a constructor prepares Bullet rigid-body
 * construction info up front. createObject then builds a plain collision object, a rigid body or
 * an object without a body, depending on which of shape, construction info and model are set. The
 * template owns the shape, the construction info and any rigid body it built, and dispose frees
 * them.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody.btRigidBodyConstructionInfo;

/** Template holding a {@link Model} or {@link ModelInstance}, a {@link btRigidBodyConstructionInfo} and a
 * {@link btCollisionShape}.
 * 
 */
public class PhysicsTemplate extends GameObjectTemplate {
	/**
	 * Static, so every PhysicsTemplate shares it as scratch space for the inertia computed in the
	 * constructors.
	 */
	private static final Vector3 tmpInertia = new Vector3();
	public btRigidBodyConstructionInfo constructionInfo = null;
        /**
         * Holds the body most recently built by createObject(Matrix4) on the ModelInstance path;
         * dispose frees this one.
         */
        public btRigidBody rigidBody = null;
	public btCollisionShape collisionShape = null;
        public String label = "";
	
	public PhysicsTemplate(Model model, float mass, btCollisionShape collisionShape) {
		super();
		initialize(model, mass, collisionShape);
	}
        public PhysicsTemplate(ModelInstance instanceIn, float mass, btCollisionShape collisionShape) {
		super();
		this.instance = instanceIn;
                this.collisionShape = collisionShape;
                // A null shape or a negative mass leaves constructionInfo null, which createObject
                // handles as a shape-only or body-less object. Mass 0 uses zero inertia, the
                // Bullet convention for a static body, so calculateLocalInertia is only called for
                // positive mass.
                if (this.collisionShape != null && mass >= 0f) {
			Vector3 inertia;
			if (mass == 0) {
				inertia = Vector3.Zero;
			} else {
				collisionShape.calculateLocalInertia(mass, tmpInertia);
				inertia = tmpInertia;
			}
			constructionInfo = new btRigidBodyConstructionInfo(mass, null, collisionShape, inertia);
		}
	}

	/**
	 * Uses the same inertia and construction-info rules as the ModelInstance constructor, but
	 * keeps a Model instead of a ModelInstance.
	 */
	private void initialize(Model model, float mass, btCollisionShape collisionShape) {
		this.model = model;
		this.collisionShape = collisionShape;
		if (this.collisionShape != null && mass >= 0f) {
			Vector3 inertia;
			if (mass == 0) {
				inertia = Vector3.Zero;
			} else {
				collisionShape.calculateLocalInertia(mass, tmpInertia);
				inertia = tmpInertia;
			}
			constructionInfo = new btRigidBodyConstructionInfo(mass, null, collisionShape, inertia);
		}
	}
	
	@Override
	public void dispose() {
            // The body is freed before the construction info and shape it was built from, and
            // nulling the fields makes a second dispose call do nothing.
            if(rigidBody!=null)
		rigidBody.dispose();
		if (constructionInfo != null) constructionInfo.dispose();
		if (collisionShape != null) collisionShape.dispose();
            rigidBody = null;
		constructionInfo = null;
		collisionShape = null;
	}
	
	/** Creates a new GameObject on this template.
	 * @param x Initial x position.
	 * @param y Initial y position.
	 * @param z Initial z position.
	 * @return A new GameObject with the specified parameters. */
	@Override
	public GameObject createObject(float x, float y, float z) {
		GameObject obj;
		// A shape without construction info (negative mass) gives a plain btCollisionObject with
		// no dynamics; otherwise the construction info, which may be null, is passed to
		// GameObject.
		if (constructionInfo == null && collisionShape != null) {
			btCollisionObject co = new btCollisionObject();
			co.setCollisionShape(collisionShape);
			obj = new GameObject(model, co, x, y, z);
		} else
			obj = new GameObject(model, constructionInfo, x, y, z);
		return obj;
	}
	
	/** Creates a new GameObject on this template.
	 * @param transform the transformation (location, orientation) matrix of the instance.
	 * @return A new GameObject with the specified parameters. */
	@Override
	public GameObject createObject(Matrix4 transform) {
		GameObject obj;
		if (constructionInfo == null && collisionShape != null) {
			btCollisionObject co = new btCollisionObject();
			co.setCollisionShape(collisionShape);
			obj = new GameObject(model, co, transform);
		} else {
                    // With no Model, the single ModelInstance is passed on every call. Without
                    // construction info the object gets no body; otherwise a new btRigidBody is
                    // built and kept in rigidBody.
                    if(model == null)
                        if(constructionInfo==null)
                            obj = new GameObject(instance, null, transform);
                        else{
                            rigidBody = new btRigidBody(constructionInfo);
                            obj = new GameObject(instance, rigidBody, transform);

                        }
                    else
                        obj = new GameObject(model, constructionInfo, transform);
                }
		return obj;
	}
}
