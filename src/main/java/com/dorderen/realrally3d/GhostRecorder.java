package com.dorderen.realrally3d;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;

/**
 * Records timed transform frames of a race and interpolates the transform
 * of the ghost car from the best stored run.
 */
public class GhostRecorder {

    /**
     * Size of the preallocated pool. Frames beyond this are allocated fresh, and on release they
     * are added to the pool as well.
     */
    private int maxFrames = 5000;

    private Array<Frame> frames;
    private Array<Frame> framePool;
    private Array<Frame> pendingFrames;

    long bestTime;
    private int frameIndex;
    private Frame scratchFrame;
    private Matrix4 currentTransform = new Matrix4();
    private boolean searchDone = false;
    private int searchIndex;
    private float blend;
    private Frame previousFrame;
    private Frame nextFrame;
    private String trackId;
    private RaceMode raceType;
    private GhostStore store;
    private int frameCounter = 0;

    public GhostRecorder(String trackId, RaceMode raceType) {

        this.trackId = trackId;
        this.raceType = raceType;

        // Load from preferences if available
        store = new GhostStore();

        pendingFrames = new Array<Frame>(true, maxFrames + 1);
        frames = new Array<Frame>(true, maxFrames + 1);
        // The pool is unordered because any free frame will do. The frame lists stay ordered.
        framePool = new Array<Frame>(false, maxFrames + 1);

        frameIndex = 0;

        // Create a frame pool and repeatedly reuse
        while(frameIndex < maxFrames) {
            framePool.add(new Frame());
            frameIndex++;
        }

        GhostData data = store.load(trackId, raceType);

        frames = data.frames;
        bestTime = data.bestTime;

        // interpolateAt treats the first and last entries as the earliest and latest frames, so
        // the list must be in time order.
        frames.sort(new ByTimeComparator());
    }

    /**
     * Takes the frames recorded in this iteration, and sets it as the latest if it's shorter than the previous
     *
     * @param time Time of the race just recorded
     */
    public void saveIfFaster(long time) {
        // Copy from scratch buffer into frames, releasing existing frames in process
        if(bestTime == 0 || time < bestTime) {
            bestTime = time;
            // Old ghost frames go back to the pool first, so the copies below can reuse them.
            releaseAll(frames);
            for(Frame frame : pendingFrames) {
                // Copies are taken so that pendingFrames can be released to the pool below without
                // touching the saved ghost.
                frames.add(obtainFrame(frame.transform, frame.time));
            }

            frames.sort(new ByTimeComparator());

            GhostData data = new GhostData();
            data.bestTime = time;
            data.frames = frames;

            store.save(data, trackId, raceType);
        }

        // Return all frames back to the pool - the pending set is reset for the next race
        releaseAll(pendingFrames);
    }

    /**
     * Releases all frames from one frame array to the pool
     *
     * @param frameList Array of frames
     */
    private void releaseAll(Array<Frame> frameList) {
        while(frameList.size > 0) {
            releaseFrame(frameList.pop());
        }
    }

    /**
     * Copies the transform values, so the caller may keep reusing its matrix. The time is narrowed
     * to int, so values above Integer.MAX_VALUE wrap.
     */
    public Frame obtainFrame(Matrix4 transform, long time) {
        if(framePool.size > 0) {
            scratchFrame = framePool.pop();
        }
        else
            scratchFrame = new Frame();

        scratchFrame.transform.set(transform);
        scratchFrame.time = (int) time;

        return scratchFrame;
    }

    private void releaseFrame(Frame frame) {
        framePool.add(frame);
    }

    /**
     * Interpolate the transform for the given sample time
     *
     * @param transform not written to
     * @param time      elapsed time from start of race
     * @return the interpolated transform
     */
    public Matrix4 interpolateAt(long time, Matrix4 transform) {
        previousFrame = frames.get(0);

        if(currentTransform == null)
            currentTransform = previousFrame.transform.cpy();

        nextFrame = frames.get(frames.size - 1);

        // Negative and early period - return the first frame
        if(time <= 0) {
            // cpy allocates a new matrix, which replaces the shared one.
            currentTransform = previousFrame.transform.cpy();
            return currentTransform;
        }
        // past the last frame - return that frame
        else if(time >= nextFrame.time) {
            currentTransform.set(nextFrame.transform);
            return currentTransform;
        } else {
            for(frameIndex = 1; frameIndex < frames.size; frameIndex++) {
                scratchFrame = frames.get(frameIndex);

                // Find the first frame after the current time
                if(scratchFrame.time > time && scratchFrame.time <= nextFrame.time) {
                    nextFrame = scratchFrame;

                    if(frameIndex == 0) {
                        previousFrame = frames.get(frameIndex);
                    } else {
                        previousFrame = frames.get(frameIndex - 1);
                    }

                    // Determine the interpolation point between the two samples
                    blend = ((float) time - previousFrame.time) / ((float) nextFrame.time - previousFrame.time);

                    // If time lies past the midpoint, later frames are tried with the same
                    // previous frame until blend drops below 0.5. For example, with the previous
                    // frame at 100 and time 130, a next frame at 140 gives 0.75 and one at 200
                    // gives 0.3. If no later frame brings blend below 0.5, the scan stops at the
                    // last frame.
                    if(blend > 0.5f) {
                        searchDone = false;
                        searchIndex = frameIndex;
                        while(!searchDone) {
                            searchIndex++;
                            if(searchIndex >= frames.size) {
                                searchDone = true;
                            } else {
                                nextFrame = frames.get(searchIndex);
                                blend = ((float) time - previousFrame.time) / ((float) nextFrame.time - previousFrame.time);
                                if(blend < 0.5f)
                                    searchDone = true;
                            }
                        }
                    }

                    break;
                }

            }

            // Blend between the two matrices for a smoothed interpolation
            currentTransform.set(previousFrame.transform);
            currentTransform.lerp(nextFrame.transform, blend);

            return currentTransform;
        }
    }

    public boolean hasGhost() {
        return frames.size > 0;
    }

    /**
     * Adds a frame to the staging queue, the frames in progress and recording are saved to ghost if faster
     *
     * @param transform Transform to record
     * @param time      Elapsed time
     */
    public void addFrame(Matrix4 transform, long time) {
        // Frames build up until saveIfFaster or clearPending releases them. The first maxFrames
        // come from the pool without allocating.
        pendingFrames.add(obtainFrame(transform, time));
    }

    public void clearPending() {
        releaseAll(pendingFrames);
    }

    public boolean hasFrames() {
        return frames.size > 0;
    }
}
