/*
 * Holds two per-zone flags, entered and armed, both starting false; clearZoneFlags resets them.
 */
package com.dorderen.realrally3d;

public class ZoneFlags {
    public boolean entered;
    public boolean armed;

    public ZoneFlags() {
        this.entered = false;
        this.armed = false;
    }
}
