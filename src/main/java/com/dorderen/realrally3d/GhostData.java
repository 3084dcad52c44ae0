package com.dorderen.realrally3d;

import com.badlogic.gdx.utils.Array;

/**
 * Holds the data for a ghost
 */
class GhostData {
    /**
     * Zero means no best time is stored yet, and GhostRecorder then keeps the next finished run.
     */
    public long bestTime;
    public Array frames;
}
