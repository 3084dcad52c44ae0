/*
 * Four race phases: paused, before the start, racing, and after the finish.
 */
package com.dorderen.realrally3d;

enum RaceState {
    Paused, PreRace, Racing, PostRace
}
