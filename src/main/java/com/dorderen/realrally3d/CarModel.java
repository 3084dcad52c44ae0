/*
 * Wraps a model instance for rendering together with its own culling data. computeBounds measures
 * the model once, and isVisible then tests that data against a camera frustum each time it is
 * asked.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

public class CarModel extends RenderableObject {
    public float radius;
    public boolean lit = false;
    public Matrix4 initialTransform = new Matrix4();
    public Vector3 center = new Vector3();
    public Vector3 dimensions = new Vector3();
	public boolean useSphereTest = false;
    public BoundingBox bounds = new BoundingBox();
	private Vector3 tempCenter = new Vector3();
	public boolean forcedVisible = false;
	public String label = "";
	public boolean enabled = true;
    
	Vector3 scratch = new Vector3();

    public CarModel(ModelInstance instance)
    {
    	this.instance = instance;
    	transform = this.instance.transform;
    	// Keeps a copy of the starting pose, while transform stays the instance's live matrix.
    	initialTransform = transform.cpy();
    }

    @Override
    public void dispose()
    {
    	
    }
    
    public void computeBounds()
    {
        instance.calculateBoundingBox(bounds);
        bounds.getCenter(center);
        bounds.getDimensions(dimensions);
        // Scaled by the transform's scale; radius is half the box diagonal, e.g. dimensions 2x1x4
        // give sqrt(21)/2, about 2.29.
        dimensions.scl(instance.transform.getScaleX(), instance.transform.getScaleY(), instance.transform.getScaleZ());
        radius = dimensions.len() / 2f;
    }
    
    protected boolean isVisible (final Camera cam) {
    	boolean isVisible;
    	if (forcedVisible)
    	{
    		isVisible = forcedVisible;
    	}
    	else
    	{
            // The bounds center is an offset from the model origin, so it is added to the current
            // translation to place the test volume in world space.
            instance.transform.getTranslation(tempCenter);
            tempCenter.add(center);

            if (useSphereTest)
            {
            	isVisible = cam.frustum.sphereInFrustum(tempCenter, radius);
            }
            else
            {
            	isVisible = cam.frustum.boundsInFrustum(tempCenter, dimensions);
            }

        }
    	return isVisible;
    }
}
