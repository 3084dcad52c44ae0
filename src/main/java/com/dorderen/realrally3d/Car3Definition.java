/*
 * Defines the car named Car3 the same way as Car2Definition, with its own asset folder and five
 * speed bands, plus higher chassis mass, friction slip and maximum suspension force than Car2.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.utils.Array;

class Car3Definition extends CarConfig {

	public Car3Definition() {
		name = "Car3";
		chassisModelPath = "cars/Car3/Car3.g3db";
		texturePath = "cars/Car3/texture.png";
		brakeTexturePath = "cars/Car3/textureBrake.png";
		enginePath = "cars/Car3/engine.ogg";
		profile = new CarProfile(name);
		Array<SpeedBand> speedBands = new Array<SpeedBand>(true, 6);
		speedBands.add(new SpeedBand(1, 0, 50, 290, 370));
		speedBands.add(new SpeedBand(2, 50, 90, 195, 245));
		speedBands.add(new SpeedBand(3, 90, 130, 120, 195));
		speedBands.add(new SpeedBand(4, 130, 175, 120, 180));
		speedBands.add(new SpeedBand(5, 175, 200, 20, 180));

		displayName = "200 kph";
		gears = new SpeedBandTable(speedBands);
		tuning = new VehicleConstants();
		tuning.maxSuspensionTravelCm = 5000;
		tuning.frictionSlip = 2.4f;
		tuning.brakeForce = 4f;
		tuning.chassisMass = 100f;
		tuning.suspensionStiffness = 60f;
		tuning.suspensionCompression = 4.4f;
		tuning.suspensionDamping = 2.3f;
		tuning.maxSuspensionForce = 1000f;
		tuning.maxSuspensionTravelCm = 5000f;

		// Runs only after the new VehicleConstants exists, because it lowers that object's
		// starting rollInfluence by the profile's steering offset.
		tuning.rollInfluence -= profile.getSteeringOffset();
	}
}
