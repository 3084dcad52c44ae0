/*
 * Turns the nodes of a track Model into physics-world objects, choosing behaviour by the prefix of
 * each node id. For most prefixes it makes a ModelInstance of that node alone, registers a
 * PhysicsTemplate under the node id with PhysicsWorld, spawns an object from it, and files the
 * object into one of the public lists by role. LookAt, LookFrom and LookArea nodes instead fill
 * CheckpointBounds entries keyed by the number after the prefix. updatePhysics later resets
 * dynamic boxes to their saved transforms.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.model.MeshPart;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btBoxShape;
import com.badlogic.gdx.physics.bullet.collision.btBvhTriangleMeshShape;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.utils.Array;

public class TrackLoader {

	/**
	 * Static scenery with triangle-mesh collision: Plane, house, solid palm, Bridge and Barrier
	 * nodes.
	 */
	public Array<GameObject> bodies = new Array<GameObject>();
	public Array<GameObject> solidBodies = new Array<GameObject>();
	/**
	 * Water nodes, which are spawned without a collision shape.
	 */
	public Array<GameObject> waterBodies = new Array<GameObject>();
	/**
	 * Both static Cube meshes and dynamic Box bodies end up here.
	 */
	public Array<GameObject> boxBodies = new Array<GameObject>();
	public Array<GameObject> palmBodies = new Array<GameObject>();
	public Array<GameObject> grassBodies = new Array<GameObject>();
	public Array<GameObject> decorBodies = new Array<GameObject>();
	/**
	 * Unordered list; entries are appended in the order their numbers are first seen, so list
	 * position does not follow the index.
	 */
	public Array<CheckpointBounds> lookPoints = new Array<CheckpointBounds>(false, 0);
	private ModelInstance instance;
	private final PhysicsWorld physicsWorld;
	private int nodeIndex;

	public TrackLoader(final PhysicsWorld physics) {
		this.physicsWorld = physics;
	}

	public void loadModel(Model model) {
		GameObject object;
		for (nodeIndex = 0; nodeIndex < model.nodes.size; nodeIndex++) {
			String id = model.nodes.get(nodeIndex).id;

			// The instance is built from this node id only, so each object carries just its own
			// geometry.
			instance = new ModelInstance(model, id);
			Node node = instance.getNode(id);

			// Prefix checks run top to bottom and are case-sensitive; nodes whose id matches none
			// of them are skipped.
			if (node.id.startsWith("Plane")) {
				Array<MeshPart> solidMeshes = new Array<MeshPart>(true, 10);
				// Transforms are computed before spawning so the instance transform is current.
				instance.calculateTransforms();

				for (NodePart part : node.parts) {
					solidMeshes.add(part.meshPart);
				}
				// Mass 0 makes a static Bullet rigid body, and the triangle-mesh shape follows the
				// node's exact geometry.
				PhysicsTemplate template = new PhysicsTemplate(instance, 0f, new btBvhTriangleMeshShape(solidMeshes));
				template.constructionInfo.setRestitution(.25f);
				template.constructionInfo.setFriction(.5f);
				// Registering and spawning under the same node id gives each template exactly one
				// spawned object.
				physicsWorld.register(node.id, template);

				object = physicsWorld.spawn(node.id, instance.transform);
				object.updateBounds();
				object.lit = true;
				object.label = node.id;
				bodies.add(object);
			} else if (node.id.startsWith("house")) {
				Array<MeshPart> solidMeshes = new Array<MeshPart>(true, 10);
				instance.calculateTransforms();

				for (NodePart part : node.parts) {
					solidMeshes.add(part.meshPart);
				}
				PhysicsTemplate template = new PhysicsTemplate(instance, 0f, new btBvhTriangleMeshShape(solidMeshes));
				template.constructionInfo.setRestitution(.25f);
				template.constructionInfo.setFriction(.5f);
				physicsWorld.register(node.id, template);

				object = physicsWorld.spawn(node.id, instance.transform);
				object.updateBounds();
				object.lit = true;
				object.label = node.id;
				bodies.add(object);
			} else if (node.id.startsWith("grass")) {
				// No collision shape: grass is visual only and stays unlit.
				PhysicsTemplate grass = new PhysicsTemplate(instance, 0f, null);
				physicsWorld.register(node.id, grass);
				object = physicsWorld.spawn(node.id, instance.transform);
				object.updateBounds();
				object.lit = false;
				object.label = node.id;
				// Alpha blending plus an alpha test at 0.5 drops texels below half alpha instead
				// of blending them, and this is applied to every material.
				for (Material mat : object.instance.materials) {
					mat.set(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA), FloatAttribute.createAlphaTest(0.5f));
				}
				grassBodies.add(object);
			} else if (node.id.startsWith("palm")) {
				// Palm ids containing Transparent get no collision and go to palmBodies; other
				// palms collide like static scenery but stay unlit.
				if (!node.id.contains("Transparent")) {
					Array<MeshPart> solidMeshes = new Array<MeshPart>(true, 10);
					instance.calculateTransforms();

					for (NodePart part : node.parts) {
						solidMeshes.add(part.meshPart);
					}
					PhysicsTemplate template = new PhysicsTemplate(instance, 0f, new btBvhTriangleMeshShape(solidMeshes));
					template.constructionInfo.setRestitution(.25f);
					template.constructionInfo.setFriction(.5f);
					physicsWorld.register(node.id, template);
					object = physicsWorld.spawn(node.id, instance.transform);
					object.updateBounds();
					object.lit = false;
					object.label = node.id;
					bodies.add(object);
				} else {
					instance.calculateTransforms();
					PhysicsTemplate template = new PhysicsTemplate(instance, 0f, null);
					physicsWorld.register(node.id, template);
					object = physicsWorld.spawn(node.id, instance.transform);
					object.updateBounds();
					object.lit = false;
					object.label = node.id;
					// Only the first material gets the blending and alpha test in this branch.
					Material mat = object.instance.materials.get(0);
					mat.set(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA), FloatAttribute.createAlphaTest(0.5f));
					palmBodies.add(object);
				}
			} else if (node.id.startsWith("Bridge")) {
				Array<MeshPart> solidMeshes = new Array<MeshPart>(true, 10);
				instance.calculateTransforms();

				for (NodePart part : node.parts) {
					solidMeshes.add(part.meshPart);
				}
				PhysicsTemplate template = new PhysicsTemplate(instance, 0f, new btBvhTriangleMeshShape(solidMeshes));
				template.constructionInfo.setRestitution(.25f);
				// Bridge, Barrier, Cube and Box use friction 1 instead of the 0.5 used for ground
				// and houses.
				template.constructionInfo.setFriction(1f);
				physicsWorld.register(node.id, template);

				object = physicsWorld.spawn(node.id, instance.transform);
				object.updateBounds();
				object.lit = true;
				object.label = node.id;
				bodies.add(object);
			} else if (node.id.startsWith("Water")) {
				instance.calculateTransforms();
				// No collision shape, so cars never touch water.
				PhysicsTemplate template = new PhysicsTemplate(instance, 0f, null);
				physicsWorld.register(node.id, template);
				object = physicsWorld.spawn(node.id, instance.transform);
				object.updateBounds();
				object.lit = true;
				object.label = node.id;
				waterBodies.add(object);
			} else if (node.id.startsWith("Barrier")) {
				Array<MeshPart> solidMeshes = new Array<MeshPart>(true, 10);
				instance.calculateTransforms();

				for (NodePart part : node.parts) {
					solidMeshes.add(part.meshPart);
				}
				PhysicsTemplate template = new PhysicsTemplate(instance, 0f, new btBvhTriangleMeshShape(solidMeshes));
				template.constructionInfo.setRestitution(.25f);
				template.constructionInfo.setFriction(1f);
				physicsWorld.register(node.id, template);

				object = physicsWorld.spawn(node.id, instance.transform);
				object.updateBounds();
				object.lit = true;
				object.label = node.id;
				bodies.add(object);
			} else if (node.id.startsWith("Cone") || node.id.startsWith("TyreStack")) {
				// cones and tyre stacks are skipped here
			} else if (node.id.startsWith("Cube")) {
				// Cube nodes are static meshes, yet they are filed with the dynamic boxes.
				Array<MeshPart> solidMeshes = new Array<MeshPart>(true, 10);
				instance.calculateTransforms();

				for (NodePart part : node.parts) {
					solidMeshes.add(part.meshPart);
				}
				PhysicsTemplate template = new PhysicsTemplate(instance, 0f, new btBvhTriangleMeshShape(solidMeshes));
				template.constructionInfo.setRestitution(.25f);
				template.constructionInfo.setFriction(1f);
				physicsWorld.register(node.id, template);

				object = physicsWorld.spawn(node.id, instance.transform);
				object.updateBounds();
				object.lit = true;
				object.label = node.id;
				boxBodies.add(object);
			} else if (node.id.startsWith("Box")) {
				Array<MeshPart> solidMeshes = new Array<MeshPart>(true, 10);
				instance.calculateTransforms();

				for (NodePart part : node.parts) {
					solidMeshes.add(part.meshPart);
				}
				// move the node to its own origin so the box shape is centred, then restore its placement
				BoundingBox bounds = new BoundingBox();
				node.calculateBoundingBox(bounds);
				node.calculateTransforms(true);
				Vector3 originalOrigin = new Vector3();
				Matrix4 savedTransform = node.localTransform.cpy();
				node.localTransform.getTranslation(originalOrigin);
				// Subtracting the node's own translation moves its geometry to the origin, so the
				// box shape, which Bullet centres on the body origin, lines up with the mesh.
				node.translation.sub(originalOrigin);

				// btBoxShape takes half extents: a 2 x 1 x 4 bounding box gives (1, 0.5, 2).
				Vector3 boxSize = bounds.getDimensions(new Vector3()).scl(0.5f);
				// Identity transform while the template is built, so the template captures the
				// node at the origin.
				instance.transform = new Matrix4();
				instance.calculateTransforms();
				btBoxShape boxBox = new btBoxShape(boxSize);
				// Mass 10 makes Box the only dynamic body type loaded here; every other template
				// has mass 0.
				PhysicsTemplate template = new PhysicsTemplate(instance, 10f, boxBox);
				template.constructionInfo.setRestitution(.5f);
				template.constructionInfo.setFriction(1f);
				// Restoring the saved local transform makes the spawn place the box where the node
				// sat in the track.
				instance.transform = savedTransform;
				physicsWorld.register(node.id, template);

				object = physicsWorld.spawn(node.id, instance.transform);
				object.updateBounds();
				object.lit = true;
				object.label = node.id;
				boxBodies.add(object);
			} else if (node.id.startsWith("Finish")) {
				Array<MeshPart> solidMeshes = new Array<MeshPart>(true, 10);
				instance.calculateTransforms();

				for (NodePart part : node.parts) {
					solidMeshes.add(part.meshPart);
				}
				// Finish gets no collision shape and is added to none of this class's lists.
				PhysicsTemplate template = new PhysicsTemplate(instance, 0f, null);
				physicsWorld.register(node.id, template);

				object = physicsWorld.spawn(node.id, instance.transform);
				object.updateBounds();
				object.lit = true;
				object.label = node.id;
			} else if (node.id.startsWith("LookAt")) {
				instance.calculateTransforms();
				Vector3 translation = new Vector3();
				// Uses the node's local translation, which is relative to its parent node if it
				// has one.
				node.localTransform.getTranslation(translation);
				// The number after the prefix picks the entry: LookAt3 sets lookAt on entry 3,
				// creating it if needed; a non-numeric suffix throws NumberFormatException.
				getLookPoint(Integer.parseInt(node.id.replace("LookAt", ""))).lookAt = translation;
			} else if (node.id.startsWith("LookFrom")) {
				instance.calculateTransforms();
				Vector3 translation = new Vector3();
				node.localTransform.getTranslation(translation);
				getLookPoint(Integer.parseInt(node.id.replace("LookFrom", ""))).lookFrom = translation;
			} else if (node.id.startsWith("LookArea")) {
				instance.calculateTransforms();
				Vector3 translation = new Vector3();
				node.localTransform.getTranslation(translation);
				int index = Integer.parseInt(node.id.replace("LookArea", ""));
				BoundingBox bounds = new BoundingBox();
				node.calculateBoundingBox(bounds);
				// The area is the node's bounding box, stored on the entry with the same number.
				getLookPoint(index).bounds = bounds;

			}
		}

	}

	/**
	 * Linear search by index; on a miss it creates and appends a new entry, so LookAt, LookFrom
	 * and LookArea nodes with the same number share one object, whatever order they come in.
	 */
	private CheckpointBounds getLookPoint(int index) {
		for (CheckpointBounds bounds : lookPoints) {
			if (bounds.index == index) {
				return bounds;
			}
		}

		CheckpointBounds newBounds = new CheckpointBounds(index);
		lookPoints.add(newBounds);
		return newBounds;
	}

	// puts every dynamic box back to its saved transform and stops it
	public void updatePhysics() {
		for (GameObject body : this.physicsWorld.instances) {
			// Matches any body whose label contains Box, and the casts below need each match to be
			// a btRigidBody.
			if (body.label.contains("Box")) {
				body.collisionObject.setWorldTransform(body.savedTransform);
				body.collisionObject.setInterpolationWorldTransform(body.transform);
				((btRigidBody) body.collisionObject).setLinearVelocity(Vector3.Zero);
				((btRigidBody) body.collisionObject).setAngularVelocity(Vector3.Zero);
				// activate wakes the body so Bullet does not leave it sleeping after the reset.
				body.collisionObject.activate();
			}
		}
	}

}
