/*
 * Holds one vehicle's tuning values as package-private, mutable fields, and every new instance
 * starts from these same defaults.
 */
package com.dorderen.realrally3d;

public class VehicleConstants {

	float rollInfluence = .10f;
	float frictionSlip = 2f;
	float brakeForce = 3f;
	float chassisMass = 50f;
	float reverseForceRate = 50f;
	
	float maxReverseForce = 200f;
	float maxSteeringAngle = 55f;
	float steeringRate = 55f;
	float suspensionCompression = 2.4f;
	float suspensionDamping = 1.3f;
	float suspensionStiffness = 50.0f;
	float maxSuspensionForce = 500f;
	float maxSuspensionTravelCm = 5000f;
}
