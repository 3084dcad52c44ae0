/*
 * Defines Car4, which reuses Car3's chassis model and textures but has its own engine sound and
 * five lower speed bands.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.utils.Array;

class Car4Definition extends CarConfig {

	public Car4Definition() {
		name = "Car4";
		chassisModelPath = "cars/Car3/Car3.g3db";
		texturePath = "cars/Car3/texture.png";
		brakeTexturePath = "cars/Car3/textureBrake.png";
		enginePath = "cars/Car4/engine.ogg";
		profile = new CarProfile(name);
		Array<SpeedBand> speedBands = new Array<SpeedBand>(true, 6);
		speedBands.add(new SpeedBand(1, 0, 25, 200, 300));
		speedBands.add(new SpeedBand(2, 25, 55, 125, 175));
		speedBands.add(new SpeedBand(3, 55, 70, 75, 125));
		speedBands.add(new SpeedBand(4, 70, 120, 100, 110));
		speedBands.add(new SpeedBand(5, 120, 150, 20, 100));

		displayName = "150 kph";
		gears = new SpeedBandTable(speedBands);
		// No tuning fields are overridden, so Car4 keeps the VehicleConstants defaults apart from
		// the roll influence step.
		tuning = new VehicleConstants();

		tuning.rollInfluence -= profile.getSteeringOffset();
	}
}
