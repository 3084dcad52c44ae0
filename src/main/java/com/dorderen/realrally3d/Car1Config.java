/*
 * Fills in the CarConfig fields for one car: asset paths for its model, textures and engine sound,
 * a five-band speed table and VehicleConstants tuning, which VehicleController reads for the
 * Bullet vehicle, gears and engine sound.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.utils.Array;

class Car1Config extends CarConfig {
    public Car1Config() {
        this.name = "Car1";
        this.chassisModelPath = "cars/Car1/Car1.g3db";
        this.texturePath = "cars/Car1/texture.png";
        this.brakeTexturePath = "cars/Car1/textureBrake.png";
        this.enginePath = "cars/Car1/engine.ogg";
        this.profile = new CarProfile(this.name);
        // Bands are numbered 1 to 5; drive and getGearPitch pick one by current speed through
        // SpeedBandTable.bandAt.
        Array bands = new Array(true, 6);
        bands.add(new SpeedBand(1, 0.0F, 15.0F, 200.0F, 250.0F));
        bands.add(new SpeedBand(2, 10.0F, 45.0F, 125.0F, 155.0F));
        bands.add(new SpeedBand(3, 40.0F, 60.0F, 100.0F, 125.0F));
        bands.add(new SpeedBand(4, 55.0F, 80.0F, 100.0F, 120.0F));
        bands.add(new SpeedBand(5, 75.0F, 120.0F, 20.0F, 100.0F));
        this.displayName = "120 kph";
        this.gears = new SpeedBandTable(bands);
        this.tuning = new VehicleConstants();
        this.tuning.maxSuspensionTravelCm = 5000.0F;
        // The friction slip is also the base grip. The brake force is used when reversing input
        // is held above 5 km/h.
        this.tuning.frictionSlip = 2.0F;
        this.tuning.brakeForce = 3.0F;
        this.tuning.chassisMass = 50.0F;
        // Roll influence starts from the VehicleConstants value and is lowered by the profile's
        // steering offset.
        this.tuning.rollInfluence -= this.profile.getSteeringOffset();
    }
}
