/*
 * Sorts the nodes of a track model by id prefix. Scenery and collidable pieces go into obstacles,
 * grass and palm nodes go into grassObjects with alpha blending, and LookAt, LookFrom and LookArea
 * nodes become numbered CheckpointBounds entries. loadNodes does all of this, building one
 * ModelInstance per node and dropping nodes whose id matches no prefix. getLookPoint joins the
 * three look-node kinds by their number. loadNodes appends to the lists, so a second call adds to
 * what the first stored, and clearLookPoints empties only the look points.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.Array;

public class TrackLayout {
	
	/**
	 * Unordered arrays with capacity 0 at the start, so item order is not kept when items are
	 * removed.
	 */
	Array<CarModel> obstacles;
	Array<CarModel> grassObjects;
	
	/**
	 * Public so callers can read the checkpoints; entries added through getLookPoint are unique
	 * per index.
	 */
	public Array<CheckpointBounds> lookPoints;
	
	public TrackLayout() {
		obstacles = new Array<CarModel>(false, 0);
		grassObjects = new Array<CarModel>(false, 0);
		lookPoints = new Array<CheckpointBounds>(false, 0);
	}

	public void loadNodes(Model model) {
		
		// A single alpha-test attribute with threshold 0.5 is shared by every grass and palm
		// material.
		FloatAttribute alphaTestAttribute = new FloatAttribute(FloatAttribute.AlphaTest, 0.5f);
		
		for (int i = 0; i < model.nodes.size; ++i) {
			
		    final String nodeId = model.nodes.get(i).id;
		    // The instance is built from this node alone, so each object holds only this node's
		    // geometry and transform.
		    ModelInstance tmpInstance = new ModelInstance(model, nodeId);
		    
		    Node node = tmpInstance.getNode(nodeId);
		    
		    // Prefixes are tested in order and the first match wins; a node matching none gets an
		    // instance that is then discarded.
		    if (node.id.startsWith("Plane")|| node.id.startsWith("Water")) {
		    	
		    	CarModel object = new CarModel(tmpInstance);
		    	object.computeBounds();
				object.lit = true;
				// label keeps the full node id, for example Plane.003, not just the prefix.
				object.label = node.id;
				
				obstacles.add(object);
				
		    } else if (node.id.startsWith("grass") || node.id.startsWith("palm")) {
		    	
		    	CarModel object = new CarModel(tmpInstance);
		    	object.computeBounds();
				object.lit = true;
				object.label = node.id;
				
				for (Material material : object.instance.materials) {
					
					// Source-alpha blending lets partly transparent leaves show what lies behind
					// them, while the alpha test cuts away pixels at the 0.5 threshold.
					material.set(
						new BlendingAttribute(
							GL20.GL_SRC_ALPHA, 
							GL20.GL_ONE_MINUS_SRC_ALPHA
						), alphaTestAttribute
					);
				}
				
				grassObjects.add(object);
				
		    } else if (node.id.startsWith("Bridge")) {
		    	
		    	CarModel object = new CarModel(tmpInstance);
		    	object.computeBounds();
				object.lit = true;
				object.label = node.id;
				
				obstacles.add(object);
				
		    } else if (node.id.startsWith("Barrier")) {
		    	
		    	CarModel object = new CarModel(tmpInstance);
		    	object.computeBounds();
				object.lit = true;
				object.label = node.id;
				
				obstacles.add(object);
				
		    } else if (node.id.startsWith("Cone")) {
		    	
		    	CarModel object = new CarModel(tmpInstance);
		    	object.computeBounds();
				object.lit = true;
				object.label = node.id;
				
				obstacles.add(object);
			    
		    } else if (node.id.startsWith("TyreStack")) {
		    	
		    	CarModel object = new CarModel(tmpInstance);
		    	object.computeBounds();
				object.lit = true;
				object.label = node.id;
				
				obstacles.add(object);
				
		    } else if (node.id.startsWith("Cube")) {
		    	
		    	CarModel object = new CarModel(tmpInstance);
		    	object.computeBounds();
				object.lit = true;
				object.label = node.id;
				
				obstacles.add(object);
				
		    } else if (node.id.startsWith("Box")) {
		    	
		    	tmpInstance.calculateTransforms();

		    	// calculate the bounding box of the node based on global transform:
		    	BoundingBox boundingBox = new BoundingBox();
		    	node.calculateBoundingBox(boundingBox);

		    	// move the node's translation back to the origin, keeping its original transform:
		    	node.calculateTransforms(true);
		    	Vector3 center = new Vector3();
		    	// The copy is taken before translation changes. For a box at (5,0,2), the node
		    	// translation becomes (0,0,0), and the instance transform later moves it back by
		    	// (5,0,2).
		    	Matrix4 originalTransform = node.localTransform.cpy();
		    	node.localTransform.getTranslation(center);
		    	node.translation.sub(center);

		    	// recompute the transforms with an identity instance transform,
		    	// then place the instance at the node's original transform
		    	tmpInstance.transform = new Matrix4();
		    	tmpInstance.calculateTransforms();
		    	
		    	// Assigned after calculateTransforms, so node transforms stay centred while the
		    	// whole instance moves back into place.
		    	tmpInstance.transform = originalTransform;
		    	
		    	CarModel object = new CarModel(tmpInstance);
		    	object.computeBounds();
				object.lit = true;
				object.label = node.id;
				
				obstacles.add(object);
				
		    } else if (node.id.startsWith("Finish")) {
		    	
		    	CarModel object = new CarModel(tmpInstance);
		    	object.computeBounds();
				object.lit = true;
				object.label = node.id;
				
				obstacles.add(object);
				
		    } else if (node.id.startsWith("LookAt")) {
		    	
		    	// Transforms are computed so localTransform holds the node's position, and only
		    	// its translation is kept.
		    	tmpInstance.calculateTransforms();
		    	
		    	Vector3 center = new Vector3();
		    	node.localTransform.getTranslation(center);
		    	
		    	// The id left after removing the prefix must be an integer, so LookAt3 gives 3;
		    	// any other suffix makes parseInt throw NumberFormatException and stops loading.
		    	int index = Integer.parseInt(node.id.replace("LookAt", ""));
		    	
		    	// LookAt fills lookAt and LookFrom fills lookFrom. The LookAt, LookFrom and LookArea nodes
		    	// sharing a number fill one CheckpointBounds, in any node order.
		    	getLookPoint(index).lookAt = center;
		    	
		    } else if (node.id.startsWith("LookFrom")) {
		    	
		    	tmpInstance.calculateTransforms();
		    	
		    	Vector3 center = new Vector3();
		    	node.localTransform.getTranslation(center);
		    	
		    	int index = Integer.parseInt(node.id.replace("LookFrom", ""));
		    	
		    	getLookPoint(index).lookFrom = center;
		    	
		    } else if (node.id.startsWith("LookArea")) {
		    	
		    	tmpInstance.calculateTransforms();
		    	
		    	Vector3 center = new Vector3();
		    	node.localTransform.getTranslation(center);
		    	
		    	int index = Integer.parseInt(node.id.replace("LookArea", ""));
		    	
		    	BoundingBox boundingBox = new BoundingBox();
		    	// The new box replaces any bounds stored for the same index, just as LookAt and
		    	// LookFrom overwrite earlier values.
		    	node.calculateBoundingBox(boundingBox);
		    	
		    	getLookPoint(index).bounds = boundingBox;
		    	
		    } else if (node.id.startsWith("house")) {
		    	
		    	CarModel object = new CarModel(tmpInstance);
		    	object.computeBounds();
				object.lit = true;
				object.label = node.id;
				
				obstacles.add(object);
				
		    }

		}
	}

	// returns the look point with the given index, creating it if missing
	private CheckpointBounds getLookPoint(int index) {
		// Linear search over all look points, so each look node costs time proportional to the
		// number of checkpoints.
		for (CheckpointBounds lookPoint : lookPoints) {
			if (lookPoint.index == index) return lookPoint;
		}
		
		// lookAt, lookFrom and bounds are assigned only when their nodes are read, so an entry
		// whose partner node is absent keeps what the constructor set.
		CheckpointBounds newLookPoint = new CheckpointBounds(index);
		
		lookPoints.add(newLookPoint);
		
		return newLookPoint;
	}

	public void clearLookPoints() {
		// Only look points are removed; obstacles and grassObjects keep their contents.
		lookPoints.clear();
	}

}
