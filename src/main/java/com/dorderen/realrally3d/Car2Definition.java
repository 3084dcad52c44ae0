/*
 * Fills the CarConfig fields for the car named Car2: asset paths under its own folder, five
 * SpeedBand entries wrapped in a SpeedBandTable, and chassis and suspension tuning on a fresh
 * VehicleConstants.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.utils.Array;

class Car2Definition extends CarConfig {

	/**
	 * Car2 definition. Values set here are read elsewhere. rollInfluence is adjusted last,
	 * after tuning exists.
	 */
	public Car2Definition() {
		name = "Car2";
		chassisModelPath = "cars/Car2/Car2.g3db";
		texturePath = "cars/Car2/texture.png";
		brakeTexturePath = "cars/Car2/textureBrake.png";
		enginePath = "cars/Car2/engine.ogg";
		// The profile must exist before the final rollInfluence step, which reads its steering
		// offset.
		profile = new CarProfile(name);
		// An ordered array with room for six bands; five are added.
		Array<SpeedBand> speedBands = new Array<SpeedBand>(true, 6);
		speedBands.add(new SpeedBand(1, 0, 25, 200, 320));
		speedBands.add(new SpeedBand(2, 25, 75, 125, 195));
		speedBands.add(new SpeedBand(3, 55, 90, 75, 145));
		speedBands.add(new SpeedBand(4, 70, 150, 100, 130));
		speedBands.add(new SpeedBand(5, 120, 170, 20, 120));

		displayName = "170 kph";
		gears = new SpeedBandTable(speedBands);
		tuning = new VehicleConstants();
		tuning.maxSuspensionTravelCm = 5000;
		tuning.frictionSlip = 2.2f;
		tuning.brakeForce = 4f;
		tuning.chassisMass = 80f;
		tuning.suspensionStiffness = 60f;
		tuning.suspensionCompression = 4.4f;
		tuning.suspensionDamping = 2.3f;
		tuning.maxSuspensionForce = 800f;
		tuning.maxSuspensionTravelCm = 5000f;

		// Subtracts from whatever rollInfluence VehicleConstants starts with, so the result
		// depends on that default.
		tuning.rollInfluence -= profile.getSteeringOffset();
	}
}
