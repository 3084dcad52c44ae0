package com.dorderen.realrally3d;

/**
 * A speed band with an engine force that falls from a maximum towards a minimum
 */
class SpeedBand {
    private int level;
    private float minForce;
    private float maxForce;
    private float startSpeed;
    private float endSpeed;

    public SpeedBand(int level, float startSpeed, float endSpeed, float min, float max) {
        this.level = level;
        this.minForce = min;
        this.maxForce = max;
        this.startSpeed = startSpeed;
        this.endSpeed = endSpeed;
    }

    /**
     * Progress is measured from startSpeed. For example, a band from 25 to 55 at speed 40 gives
     * 15 / 30 = 0.5.
     */
    public float progressAt(float speed) {
        float length = endSpeed - startSpeed;
        return (speed - startSpeed) / length;
    }

    /**
     * Lowers the maximum force in proportion to the progress, never going below the minimum force
     *
     * @param speed speed to evaluate
     * @return the force at that speed
     */
    public float forceAt(float speed) {
        float progress = progressAt(speed);
        // Band 2 (min 125, max 175) at speed 40 gives 175 - 175 * 0.5 = 87.5, which is clamped to
        // 125.
        return Math.max(minForce, maxForce - (maxForce * progress));
    }

    public boolean contains(float speed) {
        // Both ends are inclusive, so a boundary speed such as 25 falls in two adjacent bands.
        return speed >= startSpeed && speed <= endSpeed;
    }
}
