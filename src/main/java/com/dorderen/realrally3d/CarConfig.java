/*
 * Plain holder for one car's settings, filled field by field by subclasses such as Car1Config and
 * read by VehicleController.
 */
package com.dorderen.realrally3d;

class CarConfig {
    public String name;
    public CarProfile profile;
    public String displayName;
    public String texturePath;
    public String brakeTexturePath;
    public String chassisModelPath;
    public String enginePath;
    public SpeedBandTable gears;
    public VehicleConstants tuning;

    CarConfig() {
    }
}
