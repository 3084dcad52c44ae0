package com.dorderen.realrally3d;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

/**
 * Places the camera relative to a vehicle's model matrix each frame, according to mode.
 */
public class CameraController {
	private final Vector3 cameraOffset = new Vector3(0, 0, 0);
	private final Vector3 targetOffset = new Vector3(0, 0, 0);
	private float distanceToTarget;
	private final Vector3 cameraPosition = new Vector3();
	private final Vector3 lookAtPoint = new Vector3();
	private final Quaternion rotation = new Quaternion();
	private float yaw = 0f;
	private final PerspectiveCamera camera;
	public int mode = 1; //first person = 0, follow cam = 1
	private float threshold = 17.5f;
	private float stepSize = .005f;
	private float increment = .05f;
	private float lerpFactor = stepSize;
	public final float farClip;

	public CameraController(PerspectiveCamera camera) {
		this.camera = camera;
		
		// The view distance is read once, so later changes to the setting reach only a new
		// controller.
		farClip = RallyGame.qualityOptions.getSelected().viewDistance;
	}

	/**
	 * Mode 1 follows behind, with its offsets turned by the vehicle's yaw. Modes 2 and 3 keep
	 * fixed world offsets. Any other mode sits at the vehicle and looks along its heading. Every
	 * mode ends with camera.update().
	 */
	void applyCamera(final Matrix4 modelMatrix) {
		if (mode == 1) {
			// Set the camera's offset from the vehicle
			cameraOffset.set(0, 0, 0);
			cameraOffset.add(0, 2.5f, -7f);

			// Set the camera's "target offset", used to calculate the camera's relative focal point
			targetOffset.set(0, 0, 0);
			targetOffset.add(0, 0f, 0f);

			// Apply these values
			modelMatrix.getTranslation(cameraPosition);
			modelMatrix.getRotation(rotation);

			// Apply the camera's yaw to the offsets
			yaw = rotation.getYaw();
			lookAtPoint.set(cameraPosition);

			cameraOffset.rotate(yaw, 0f, 1f, 0f);
			cameraPosition.add(cameraOffset);

			targetOffset.rotate(yaw, 0f, 1f, 0f);
			lookAtPoint.add(targetOffset);

			// Set the camera's position 
			if (camera.position.dst(lookAtPoint) > 25) {
				// When the camera is more than 25 units from the vehicle, it jumps straight into
				// place.
				camera.position.lerp(cameraPosition, 1f);
			} else {
				// ease in: the farther the camera is from the target, the larger the lerp factor
				threshold = 10;
				stepSize = 0.005f;
				increment = .05f;
				lerpFactor = stepSize;

				distanceToTarget = camera.position.dst(lookAtPoint);
				// Each pass raises the threshold by 0.05 and the factor by 0.005, so the factor is
				// about 0.005 + (distance - 10) * 0.1. At 15 units this gives about 0.5, and at 10
				// units or less it gives 0.005.
				while (!(distanceToTarget < threshold)) {
					threshold += increment;
					lerpFactor += stepSize;

					// Stops at 1 so the lerp never goes past the target. This cap is reached at
					// about 20 units.
					if (lerpFactor >= 1f) {
						break;
					}
				}
				camera.position.lerp(cameraPosition, lerpFactor);
			}
			// Set the camera's look-at point
			camera.lookAt(lookAtPoint);
			// Up is reset after lookAt so the horizon stays level.
			camera.up.set(Vector3.Y);
			camera.near = 1f;
			camera.far = farClip;
		} else if (mode == 1) {
			// Set the camera's offset from the vehicle
			cameraOffset.set(0, 0, 0);
			cameraOffset.add(0, 2.5f, -5f);

			// Set the camera's "target offset", used to calculate the camera's relative focal point
			targetOffset.set(0, 0, 0);
			targetOffset.add(0, 0f, 10f);

			// Apply these values
			modelMatrix.getTranslation(cameraPosition);
			modelMatrix.getRotation(rotation);

			// Apply the camera's yaw to the offsets
			yaw = rotation.getYaw();
			lookAtPoint.set(cameraPosition);

			cameraOffset.rotate(yaw, 0f, 1f, 0f);
			cameraPosition.add(cameraOffset);

			targetOffset.rotate(yaw, 0f, 1f, 0f);
			lookAtPoint.add(targetOffset);

			// Set the camera's position 
			camera.position.lerp(cameraPosition, .15f);
			// Set the camera's look-at point
			camera.lookAt(lookAtPoint);
			camera.up.set(Vector3.Y);
			camera.near = 1f;
			camera.far = farClip;
		} else if (mode == 2) {
			// Set the camera's offset from the vehicle
			cameraOffset.set(0, 0, 0);
			// High and behind in world space, looking 20 units along world +Z whichever way the
			// vehicle faces.
			cameraOffset.add(0, 35f, -20f);

			// Set the camera's "target offset", used to calculate the camera's relative focal point
			targetOffset.set(0, 0, 0);
			targetOffset.add(0, 0f, 20f);

			// Apply these values
			modelMatrix.getTranslation(cameraPosition);
			modelMatrix.getRotation(rotation);

			yaw = rotation.getYaw();
			lookAtPoint.set(cameraPosition);

			// offsets are not rotated with the vehicle in this mode
			cameraPosition.add(cameraOffset);

			lookAtPoint.add(targetOffset);

			// Set the camera's position 
			camera.position.lerp(cameraPosition, .1f);
			// Set the camera's look-at point
			camera.lookAt(lookAtPoint);
			camera.up.set(Vector3.Y);
			camera.near = 1f;
			camera.far = farClip;
		} else {
			if (mode == 3) {
				// Set the camera's offset from the vehicle
				cameraOffset.set(0, 0, 0);
				cameraOffset.add(0, 2.5f, -5f);
				// Set the camera's "target offset", used to calculate the camera's relative focal point
				targetOffset.set(0, 0, 0);
				targetOffset.add(0, 0f, 10f);
				// Apply these values
				modelMatrix.getTranslation(cameraPosition);
				modelMatrix.getRotation(rotation);
				yaw = rotation.getYaw();
				lookAtPoint.set(cameraPosition);
				// offsets are not rotated with the vehicle in this mode
				cameraPosition.add(cameraOffset);
				lookAtPoint.add(targetOffset);
				// Set the camera's position 
				camera.position.lerp(cameraPosition, .15f);
				// Set the camera's look-at point
				camera.lookAt(lookAtPoint);
				camera.up.set(Vector3.Y);
				camera.near = 1f;
				// This mode uses a fixed 275 far plane instead of farClip.
				camera.far = 275f;
			} else {
				// Set the camera's offset from the vehicle
				cameraOffset.set(0, 0, 0);
				// A zero offset puts the camera at the vehicle origin, looking 10 units ahead
				// along its heading. A lerp factor of 1 snaps with no easing.
				cameraOffset.add(0, 0f, -0f);
				// Set the camera's "target offset", used to calculate the camera's relative focal point
				targetOffset.set(0, 0, 0);
				targetOffset.add(0, 0f, 10f);
				// Apply these values
				modelMatrix.getTranslation(cameraPosition);
				modelMatrix.getRotation(rotation);
				// Apply the camera's yaw to the offsets
				yaw = rotation.getYaw();
				lookAtPoint.set(cameraPosition);
				cameraOffset.rotate(yaw, 0f, 1f, 0f);
				cameraPosition.add(cameraOffset);
				targetOffset.rotate(yaw, 0f, 1f, 0f);
				lookAtPoint.add(targetOffset);
				// Set the camera's position 
				camera.position.lerp(cameraPosition, 1f);
				// Set the camera's look-at point
				camera.lookAt(lookAtPoint);
				camera.up.set(Vector3.Y);
				camera.near = 1f;
				camera.far = 275f;
			}
		}
		camera.update();
	}

	/**
	 * Places the camera at once, with no easing, and uses the fixed 275 far plane rather than
	 * farClip.
	 */
	public void snapTo(Vector3 position, Vector3 lookAt) {
		camera.position.set(position);
		camera.lookAt(lookAt);
		camera.up.set(Vector3.Y);
		camera.near = 1f;
		camera.far = 275f;
		camera.update();

	}

}
