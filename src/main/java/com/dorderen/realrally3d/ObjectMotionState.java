package com.dorderen.realrally3d;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.bullet.linearmath.btMotionState;

/**
 * Keeps the given transform in sync with the world transform of a rigid body.
 */
class ObjectMotionState extends btMotionState {
	/**
	 * Holds the caller's matrix itself. Bullet reads the start pose from it and writes every
	 * simulated pose back into it.
	 */
	private final Matrix4 transform;
	public ObjectMotionState (final Matrix4 transform) {
		this.transform = transform;
	}
	@Override
	public void getWorldTransform (final Matrix4 worldTrans) {
		worldTrans.set(transform);
	}
	@Override
	public void setWorldTransform (final Matrix4 worldTrans) {
		transform.set(worldTrans);
	}

}
