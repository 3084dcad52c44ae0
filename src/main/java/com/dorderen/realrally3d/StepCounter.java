/*
 * Counts upward from 1. getFraction scales the count by 0.01, so a count of 5 gives 0.05.
 */
package com.dorderen.realrally3d;

class StepCounter  {
    private int count;
    public StepCounter(String name) {
        this.count = 1;
    }

    public int getCount() {
        return count;
    }

    public float getFraction() {
        return count * 0.01f;
    }

    public void increment() {
        this.count++;
    }
}
