/*
 * Lets a JUnit thread drive the real game on the libGDX render thread. The constructor starts the
 * application on a new thread and returns at once. call waits for Gdx.app and the adapter's game
 * field, posts a FutureTask through postRunnable and blocks for its result, and every other helper
 * is built on call. The input helpers feed the current input processor directly in window
 * coordinates with y down, then let frames pass so the screen reacts.
 */
package com.dorderen.realrally3d;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.progress.listeners.ProgressListener;

/**
 * Runs the real game (GameAdapter in an 800x480 desktop window) on its own thread, and lets a test
 * act on it between frames. Preferences go to a folder of the test's choosing; the leaderboard
 * calls are kept in calls, as "leaderboard=time" and "finish".
 */
public class GameDriver {
    public static final int W = 800, H = 480;
    private final Thread thread;
    private final GameAdapter adapter;
    public final List<String> calls = new ArrayList<String>();

    public GameDriver(String prefsDir) {
        adapter = new GameAdapter(new ProgressListener() {
            public void onProgress(String leaderboard, long time) {
                calls.add(leaderboard + "=" + time);
            }

            public void onFinish() {
                calls.add("finish");
            }
        });
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(W, H);
        // An absolute folder per test gives fresh saved choices, and a second driver on the same
        // folder sees what the first one saved.
        config.setPreferencesConfig(prefsDir, FileType.Absolute);
        // The Lwjgl3Application constructor runs the game loop until exit, so it needs its own
        // thread.
        thread = new Thread(() -> new Lwjgl3Application(adapter, config));
        thread.start();
    }

    public RallyGame game() {
        return (RallyGame) field(adapter, "game");
    }

    /** Runs the call on the render thread between two frames and returns its result. */
    public <T> T call(Callable<T> call) {
        FutureTask<T> task = new FutureTask<T>(call);
        waitForApp();
        Gdx.app.postRunnable(task);
        try {
            return task.get(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            // A timeout after 60 s, an exception from the callable or an interrupt all fail the
            // test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    public void run(Runnable r) {
        call(() -> { r.run(); return null; });
    }

    /** Waits until the condition holds on the render thread. */
    public void waitFor(String what, Callable<Boolean> condition, float seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            if (call(condition))
                return;
            // Each check is itself a render-thread call, so checks are at least one frame apart,
            // plus this 50 ms pause.
            sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    public void frames(int count) {
        // Each empty run waits for a pass of the render loop, so count runs let about count frames
        // go by.
        for (int i = 0; i < count; i++)
            run(() -> { });
    }

    /** Taps a point given in a virtual view of vw x vh (y up) stretched over the window. */
    public void tap(float x, float y, float vw, float vh) {
        run(() -> {
            InputProcessor input = Gdx.input.getInputProcessor();
            // For tap(300, 230, 600, 500): sx = 300·800/600 = 400, and sy = (int)(480 − 220.8) =
            // 259.
            int sx = (int) (x * W / vw), sy = (int) (H - y * H / vh);
            input.touchDown(sx, sy, 0, 0);
            input.touchUp(sx, sy, 0, 0);
        });
        frames(2);
    }

    /** Drags across the window by dx window pixels in steps, as a swipe. */
    public void swipe(int x, int y, int dx) {
        run(() -> Gdx.input.getInputProcessor().touchDown(x, y, 0, 0));
        for (int i = 1; i <= 10; i++) {
            // Steps move toward x + dx in whole pixels. A dx of 125 gives offsets 12, 25, 37 …
            // 125, and a negative dx truncates toward zero, giving -12 for -125. A fresh step on
            // each pass lets the lambda capture it.
            int step = x + dx * i / 10;
            run(() -> Gdx.input.getInputProcessor().touchDragged(step, y, 0));
        }
        run(() -> Gdx.input.getInputProcessor().touchUp(x + dx, y, 0, 0));
        frames(2);
    }

    public void exit() {
        run(() -> Gdx.app.exit());
        try {
            // Waits up to 30 s for the loop to end, and does not fail if it is still running.
            thread.join(30000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private void waitForApp() {
        // Makes up to 600 polls of 50 ms, 30 s in all, then returns whether or not the game
        // exists.
        for (int i = 0; i < 600 && (Gdx.app == null || field(adapter, "game") == null); i++)
            sleep(50);
    }

    /** Reads a private field, searching the class and its supers. */
    public static Object field(Object target, String name) {
        // getDeclaredField sees only one class, so the walk climbs to the superclasses. The first
        // class that declares the name wins, and primitives come back boxed, such as Integer for
        // an int.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
