/*
 * Pairs a renderable model instance with an optional Bullet collision object and culling data.
 * Every constructor ends in one of the first two. Those set the collision object's userData back
 * to this object. A rigid body gets an ObjectMotionState that shares the transform matrix, so
 * simulation steps write its pose straight into that matrix. Any other collision object is given
 * the transform just once. Call updateBounds before isInView, because culling reads the center,
 * dimensions and radius it sets.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;

public class GameObject extends RenderableObject {
	public boolean lit = false;
	private final static Matrix4 tempMatrix = new Matrix4();
	public Matrix4 savedTransform = new Matrix4();
	public Vector3 center = new Vector3();
	public Vector3 dimensions = new Vector3();
	public boolean sphereCulling = true;
	public float boundingRadius;
	public BoundingBox bounds = new BoundingBox();
	private Vector3 tempPosition = new Vector3();
	public boolean alwaysVisible = false;
	private btRigidBody.btRigidBodyConstructionInfo constructionInfo;
	public String label = "";
	public boolean active = true;
	public boolean onMud = false;
	public boolean onDirt = false;

	public boolean onSand = false;
	public boolean hidden = false;
	public float grip = 1;

	public btCollisionObject collisionObject;
	private ObjectMotionState motionState;

	public GameObject(ModelInstance instance, btCollisionObject collisionObject) {
		this.instance = instance;
		// The transform aliases the instance's own matrix, so physics updates through the motion
		// state move the rendered model directly.
		this.transform = this.instance.transform;
		// A snapshot of the starting pose, taken once here and not updated by this class.
		savedTransform = this.transform.cpy();

		this.collisionObject = collisionObject;
		if (this.collisionObject != null) {
			this.collisionObject.userData = this;
			if (this.collisionObject instanceof btRigidBody) {
				motionState = new ObjectMotionState(transform);
				((btRigidBody)this.collisionObject).setMotionState(motionState);
			} else {
				this.collisionObject.setWorldTransform(transform);
			}
		}
	}

	public GameObject(ModelInstance instance, btCollisionObject collisionObject, Matrix4 transform) {
		this.instance = instance;
		// Here the given matrix is stored as is, so the motion state writes into it and not into
		// instance.transform unless both are the same matrix.
		this.transform = transform;
		savedTransform = this.transform.cpy();

		this.collisionObject = collisionObject;
		if (this.collisionObject != null) {
			this.collisionObject.userData = this;
			if (this.collisionObject instanceof btRigidBody) {
				motionState = new ObjectMotionState(transform);
				((btRigidBody)this.collisionObject).setMotionState(motionState);
			} else {
				this.collisionObject.setWorldTransform(transform);
			}
		}
	}

	public GameObject(Model model, btRigidBody.btRigidBodyConstructionInfo constructionInfo, float x, float y, float z) {
		// A null construction info gives an object with no collision object, which rendering and
		// culling still handle.
		this(model, constructionInfo == null ? null : new btRigidBody(constructionInfo), x, y, z);
		this.constructionInfo = constructionInfo;
	}
	
	public GameObject(Model model, btRigidBody.btRigidBodyConstructionInfo constructionInfo, Matrix4 transform) {
		this(model, constructionInfo == null ? null : new btRigidBody(constructionInfo), transform);
		this.constructionInfo = constructionInfo;
	}

	public GameObject(Model model, btCollisionObject collisionObject, float x, float y, float z) {
		// setToTranslation overwrites the shared scratch matrix and returns it, and the next
		// constructor copies it before it can be reused.
		this(model, collisionObject, tempMatrix.setToTranslation(x, y, z));		
	}

	public GameObject(Model model, btCollisionObject collisionObject, Matrix4 transform) {
		this(new ModelInstance(model, transform.cpy()), collisionObject);
	}

	@Override
	public void dispose() {
		// The collision object is disposed before its motion state; nulling the fields afterwards
		// makes a second dispose call do nothing.
		if (collisionObject != null)
			collisionObject.dispose();
		if (motionState != null)
			motionState.dispose();
		// the construction info is only released, not disposed here
		constructionInfo = null;
		motionState = null;
		collisionObject = null;
	}

	/**
	 * Updates bounds, center, dimensions and radius.
	 */
	public void updateBounds() {
		instance.calculateBoundingBox(bounds);
		bounds.getCenter(center);
		bounds.getDimensions(dimensions);
		// The box dimensions are scaled by the transform's scale factors before the radius is
		// taken from them.
		dimensions.scl(instance.transform.getScaleX(), 
				   	   instance.transform.getScaleY(),
				   	   instance.transform.getScaleZ());
		// The radius is half the box diagonal: dimensions of 2 by 2 by 1 have length 3, which
		// gives a radius of 1.5.
		boundingRadius = dimensions.len() / 2f;
	}

	/** Verify if this object is visible by the camera */
	protected boolean isInView(Camera camera) {
		boolean isVisible = false;

		if (alwaysVisible) {
			isVisible = alwaysVisible;
		} else {
			instance.transform.getTranslation(tempPosition);
			// The center offset is added to the translation without rotation, so a model rotated
			// about its origin is tested at its unrotated center.
			tempPosition.add(center);
			if (this.sphereCulling) {
				isVisible = camera.frustum.sphereInFrustum(tempPosition, boundingRadius);
			} else {
				isVisible = camera.frustum.boundsInFrustum(tempPosition, dimensions);
			}
		}
		return isVisible;
	}
}
