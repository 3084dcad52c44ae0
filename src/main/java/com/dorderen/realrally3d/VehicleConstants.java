package com.dorderen.realrally3d;

/**
 * Vehicle tuning values. They are package-private, so only this package reads or changes them.
 */
public class VehicleConstants {

	float steerSensitivity = .10f;
	float mass = 2f;
	float suspensionTravel = 3f;
	float lowSpeedLimit = 50f;
	float highSpeedLimit = 50f;
	
	float engineForce = 200f;
	float brakeForce = 55f;
	float handbrakeForce = 55f;
	float tireGrip = 2.4f;
	float rollResistance = 1.3f;
	float downforce = 50.0f;
	float idleRpm = 500f;
	float redlineRpm = 5000f;
}
