package com.dorderen.realrally3d;

/**
 * A time band with a speed that falls from a maximum towards a minimum
 */
class SpeedBand {
    private int level;
    private float minSpeed;
    private float maxSpeed;
    private float startTime;
    private float endTime;

    public SpeedBand(int level, float startTime, float endTime, float min, float max) {
        this.level = level;
        this.minSpeed = min;
        this.maxSpeed = max;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Progress is measured from startTime. For example, a band from 25 to 55 at time 40 gives
     * 15 / 30 = 0.5.
     */
    public float progressAt(float time) {
        float length = endTime - startTime;
        return (time - startTime) / length;
    }

    /**
     * Lowers the maximum speed in proportion to the progress, never going below the minimum speed
     *
     * @param time time to evaluate
     * @return the speed at that time
     */
    public float speedAt(float time) {
        float progress = progressAt(time);
        // Band 2 (min 125, max 175) at time 40 gives 175 - 175 * 0.5 = 87.5, which is clamped to
        // 125.
        return Math.max(minSpeed, maxSpeed - (maxSpeed * progress));
    }

    public boolean contains(float time) {
        // Both ends are inclusive, so a boundary time such as 25 falls in two adjacent bands.
        return time >= startTime && time <= endTime;
    }
}
