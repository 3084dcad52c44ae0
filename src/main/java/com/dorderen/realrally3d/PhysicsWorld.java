/*
 * Wraps a Bullet discrete dynamics world built from a default collision configuration, a
 * dispatcher, a DBVT broadphase and a sequential impulse solver. track adds an object to the
 * registry and then puts its collision object into the world. update advances the simulation by
 * the frame time. dispose takes every tracked body out of the world before freeing the world and
 * its parts.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.DebugDrawer;
import com.badlogic.gdx.physics.bullet.collision.btBroadphaseInterface;
import com.badlogic.gdx.physics.bullet.collision.btCollisionConfiguration;
import com.badlogic.gdx.physics.bullet.collision.btCollisionDispatcher;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btCollisionWorld;
import com.badlogic.gdx.physics.bullet.collision.btDbvtBroadphase;
import com.badlogic.gdx.physics.bullet.collision.btDefaultCollisionConfiguration;
import com.badlogic.gdx.physics.bullet.dynamics.btConstraintSolver;
import com.badlogic.gdx.physics.bullet.dynamics.btDiscreteDynamicsWorld;
import com.badlogic.gdx.physics.bullet.dynamics.btDynamicsWorld;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.physics.bullet.dynamics.btSequentialImpulseConstraintSolver;

public class PhysicsWorld extends SceneRegistry {
	public DebugDrawer debugDrawer = null;
	public boolean debugEnabled = true;
	public int maxSubSteps = 5;
	public float fixedTimeStep = 1f / 60f;
	public final btCollisionConfiguration collisionConfig;
	public final btCollisionDispatcher dispatcher;
	public final btBroadphaseInterface broadphase;
	public final btConstraintSolver solver;
	/**
	 * Though typed as a collision world, the constructor always stores a btDiscreteDynamicsWorld,
	 * which is why the casts to dynamics-world types succeed.
	 */
	public final btCollisionWorld dynamicsWorld;
	public final Vector3 gravity;

	private int index;

	public PhysicsWorld(Vector3 gravity) {
		super();

		collisionConfig = new btDefaultCollisionConfiguration();
		this.dispatcher = new btCollisionDispatcher(collisionConfig);
		broadphase = new btDbvtBroadphase();
		solver = new btSequentialImpulseConstraintSolver();
		// The world keeps using the dispatcher, broadphase, solver and configuration, so they have
		// to live until it is disposed.
		this.dynamicsWorld = new btDiscreteDynamicsWorld(dispatcher, broadphase, solver, collisionConfig);

		((btDynamicsWorld) dynamicsWorld).setGravity(gravity);
		this.gravity = gravity;
	}

	public PhysicsWorld() {
		// The default gravity points down the Y axis at 10 units per second squared.
		this(new Vector3(0f, -10f, 0f));
	}

	@Override
	public void track(GameObject obj) {
		super.track(obj);
		if (obj.collisionObject != null) {
			// Rigid bodies go through addRigidBody so that they are simulated; other collision
			// objects only take part in collision tests.
			if (obj.collisionObject instanceof btRigidBody) {
				((btDiscreteDynamicsWorld) dynamicsWorld).addRigidBody((btRigidBody) obj.collisionObject);
			} else {
				dynamicsWorld.addCollisionObject(obj.collisionObject);
			}
			// The user value is read after super.track and is set to the last index of the
			// instances list. If three objects are already tracked, the new one gets 3, provided
			// track appends it to the end.
			obj.collisionObject.setUserValue(instances.size - 1);
		}
	}

	@Override
	public void update() {
		if (dynamicsWorld instanceof btDynamicsWorld) {
			((btDynamicsWorld) dynamicsWorld).stepSimulation(Gdx.graphics.getDeltaTime(), maxSubSteps, fixedTimeStep);
		}
	}

	@Override
	public void dispose() {

		// The bodies are removed before the world is disposed, so the world never holds objects
		// whose owners may free them later.
		for (index = 0; index < instances.size; index++) {
			GameObject target = instances.get(index);

			btCollisionObject obj = target.collisionObject;
			if (obj != null) {
				if (obj instanceof btRigidBody) {
					((btDynamicsWorld) dynamicsWorld).removeRigidBody((btRigidBody) obj);
				} else
					dynamicsWorld.removeCollisionObject(obj);

			}
		}
		// The world is freed first and its parts after it, the reverse of the order in which they
		// were built.
		dynamicsWorld.dispose();
		if (solver != null)
			solver.dispose();
		if (broadphase != null)
			broadphase.dispose();
		if (dispatcher != null)
			dispatcher.dispose();
		if (collisionConfig != null)
			collisionConfig.dispose();
		super.dispose();
	}
}
