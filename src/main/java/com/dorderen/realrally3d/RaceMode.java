package com.dorderen.realrally3d;

/**
 * Describes whether a given race is a Challenge or a Quick Race
 */
public enum RaceMode {
    /**
     * The constant name forms part of the ghost storage key, so renaming a constant leaves its
     * saved ghosts unreachable.
     */
    Challenge, QuickRace
}
