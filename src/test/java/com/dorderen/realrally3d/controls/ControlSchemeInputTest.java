/*
 * Tests four control schemes by reading their ControlState on the game's render thread while
 * Gdx.input is swapped for a stub. Touches are fed straight to onTouch. read turns a state into
 * one line of its set flags followed by the steering value, so each check compares a single
 * string. Touch schemes are tested inside withButtons, because their buttons exist only once draw
 * has run.
 */
package com.dorderen.realrally3d.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.dorderen.realrally3d.ControlState;
import com.dorderen.realrally3d.GameDriver;

/**
 * Each scheme's readInput/onTouch, called on the render thread of the real desktop game. Keys and
 * the accelerometer come from a test Input; the touch buttons are drawn as the HUD draws them (in
 * its 600x500 space) with the real arrow and brake textures.
 */
public class ControlSchemeInputTest {
    @ClassRule
    public static TemporaryFolder prefs = new TemporaryFolder();
    /**
     * One game runs for the whole class; schemes are built fresh in each test.
     */
    static GameDriver driver;

    // Button centres in the 600x500 HUD space: left/right at mid-height, lower left/right at y 70.
    static final Vector2 LEFT = new Vector2(70, 250), RIGHT = new Vector2(530, 250),
            LOWER_LEFT = new Vector2(70, 70), LOWER_RIGHT = new Vector2(530, 70), NONE = new Vector2(300, 250);

    @BeforeClass
    public static void start() {
        driver = new GameDriver(prefs.getRoot().getPath());
    }

    @AfterClass
    public static void stop() {
        driver.exit();
    }

    /** Answers only the keys held, the accelerometer's Y and the rotation. */
    static Input input(float accelerometerY, int rotation, Integer... keys) {
        List<Integer> held = Arrays.asList(keys);
        // Any Input method other than the three handled throws, so a scheme reading anything else
        // fails the test.
        return (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class[] { Input.class },
                (proxy, method, args) -> {
                    switch (method.getName()) {
                    // keys is boxed Integer, so contains compares it with the boxed key code the
                    // proxy receives.
                    case "isKeyPressed": return held.contains(args[0]);
                    case "getAccelerometerY": return accelerometerY;
                    case "getRotation": return rotation;
                    default: throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    static String read(ControlScheme scheme, Input in) {
        return driver.call(() -> {
            Input real = Gdx.input;
            // The swap happens on the render thread and is undone in finally, even if readInput
            // throws. Passing null, as the touch tests do, leaves Gdx.input null during the read.
            Gdx.input = in;
            try {
                ControlState s = scheme.readInput();
                // For example, braking with steering -5 gives "braking -5.0", and no flags set
                // gives "0.0".
                return (s.accelerating ? "accelerating " : "") + (s.braking ? "braking " : "")
                        + (s.steeringLeft ? "steeringLeft " : "") + (s.steeringRight ? "steeringRight " : "") + s.steering;
            } finally {
                Gdx.input = real;
            }
        });
    }

    static String keys(ControlScheme scheme, Integer... keys) {
        return read(scheme, input(0, 0, keys));
    }

    static void touch(ControlScheme scheme, Vector2 at, boolean entered, int pointer) {
        driver.run(() -> scheme.onTouch(at, entered, pointer));
    }

    /** Draws the scheme's buttons once (which creates them), runs the body, then releases them. */
    static void withButtons(ControlScheme scheme, Runnable body) {
        Texture arrow = driver.call(() -> new Texture("textures/arrow.png"));
        Texture brake = driver.call(() -> new Texture("textures/brake3.png"));
        // Textures and the batch are created on the render thread, where the GL context is.
        SpriteBatch batch = driver.call(SpriteBatch::new);
        driver.run(() -> {
            TextureAtlas atlas = new TextureAtlas();
            atlas.addRegion("arrow", new TextureRegion(arrow));
            atlas.addRegion("brake3", new TextureRegion(brake));
            // Drawing at the HUD size 600x500 puts the buttons at the centres given above.
            scheme.draw(batch, atlas, 600, 500);
        });
        try {
            body.run();
        } finally {
            driver.run(() -> {
                scheme.release();
                batch.dispose();
                arrow.dispose();
                brake.dispose();
            });
        }
    }

    @Test
    public void arrowKeysDriveUpThrottleDownBrakeLeftRightSteer() {
        ArrowKeyScheme s = new ArrowKeyScheme();
        assertEquals("0.0", keys(s));
        assertEquals("steeringRight 0.0", keys(s, Keys.UP));
        assertEquals("steeringLeft 0.0", keys(s, Keys.DOWN));
        // UP with DOWN gives only UP's flag.
        assertEquals("steeringRight 0.0", keys(s, Keys.UP, Keys.DOWN));
        // LEFT gives -5, and LEFT with RIGHT still gives -5, so left wins; W, A, S and D are
        // ignored.
        assertEquals("-5.0", keys(s, Keys.LEFT));
        assertEquals("steeringRight 5.0", keys(s, Keys.RIGHT, Keys.UP));
        assertEquals("-5.0", keys(s, Keys.LEFT, Keys.RIGHT));
        assertEquals("0.0", keys(s, Keys.W, Keys.A, Keys.S, Keys.D));
    }

    @Test
    public void steerKeysAccelerateByThemselvesDownBrakesLeftRightSteer() {
        SteerKeyScheme s = new SteerKeyScheme();
        // braking is set even with no key held, and UP adds nothing.
        assertEquals("braking 0.0", keys(s));
        assertEquals("braking 0.0", keys(s, Keys.UP));
        assertEquals("braking steeringLeft 0.0", keys(s, Keys.DOWN));
        assertEquals("braking -5.0", keys(s, Keys.LEFT));
        assertEquals("braking steeringLeft 5.0", keys(s, Keys.RIGHT, Keys.DOWN));
        assertEquals("braking -5.0", keys(s, Keys.LEFT, Keys.RIGHT));
    }

    @Test
    public void phoneButtonsArrowsSteerLowerButtonsBrake() {
        PhoneButtonScheme s = new PhoneButtonScheme();
        withButtons(s, () -> {
            // A null Input works here because this scheme's state comes from touches alone.
            assertEquals("braking 0.0", read(s, null));
            touch(s, LEFT, true, 0);
            assertEquals("braking -5.0", read(s, null));
            touch(s, RIGHT, true, 1);
            // Both arrows held cancel to 0; lifting left leaves right's 5.
            assertEquals("braking 0.0", read(s, null));
            touch(s, LEFT, false, 0);
            assertEquals("braking 5.0", read(s, null));
            touch(s, LOWER_LEFT, true, 0);
            assertEquals("braking steeringLeft 5.0", read(s, null));
            touch(s, LOWER_LEFT, false, 0);
            touch(s, RIGHT, false, 1);
            assertEquals("braking 0.0", read(s, null));
            touch(s, LOWER_RIGHT, true, 0);
            // Both lower buttons set steeringLeft.
            assertEquals("braking steeringLeft 0.0", read(s, null));
            touch(s, LOWER_RIGHT, false, 0);
            assertEquals("braking 0.0", read(s, null));
        });
    }

    @Test
    public void aTouchButtonIsKeptByThePointerThatPressedIt() {
        PhoneButtonScheme s = new PhoneButtonScheme();
        withButtons(s, () -> {
            touch(s, LEFT, true, 0);
            // Another finger pressing and lifting elsewhere, or lifting on the button, leaves it held.
            touch(s, NONE, true, 1);
            touch(s, NONE, false, 1);
            // Pointer 1 lifting on LEFT does not release it, because pointer 0 owns it.
            touch(s, LEFT, false, 1);
            assertEquals("braking -5.0", read(s, null));
            // The owner lifting off the button releases it.
            touch(s, NONE, false, 0);
            assertEquals("braking 0.0", read(s, null));

            // A press by another finger on a held button makes that finger its owner.
            touch(s, LOWER_RIGHT, true, 0);
            touch(s, LOWER_RIGHT, true, 2);
            touch(s, LOWER_RIGHT, false, 0);
            assertEquals("braking steeringLeft 0.0", read(s, null));
            touch(s, LOWER_RIGHT, false, 2);
            assertEquals("braking 0.0", read(s, null));
        });
    }

    @Test
    public void tiltSteersAndEitherButtonBrakes() {
        AccelerometerScheme s = new AccelerometerScheme();
        withButtons(s, () -> {
            // At rotation 0 and 90, steering is half the Y reading (4 to 2, -3 to -1.5); at 270
            // its sign flips (4 to -2).
            assertEquals("braking 2.0", read(s, input(4, 0)));
            assertEquals("braking -1.5", read(s, input(-3, 90)));
            assertEquals("braking -2.0", read(s, input(4, 270)));
            touch(s, LEFT, true, 0);
            // A lift by pointer 1 does not release LEFT, which pointer 0 holds.
            touch(s, NONE, false, 1);
            assertEquals("braking steeringLeft 2.0", read(s, input(4, 0)));
            touch(s, RIGHT, true, 1);
            touch(s, LEFT, false, 0);
            // Pointer 1 still holds RIGHT, so steeringLeft stays set after LEFT is released.
            assertEquals("braking steeringLeft 0.0", read(s, input(0, 0)));
            touch(s, RIGHT, false, 1);
            assertEquals("braking 0.0", read(s, input(0, 0)));
        });
    }

    @Test
    public void touchSchemesTakeAStrayFirstTouchAndMakeTheirButtonsAgainAfterARelease() {
        for (ControlScheme s : new ControlScheme[] { new PhoneButtonScheme(), new AccelerometerScheme() }) {
            // An array lets the lambda pass the old button out.
            Object[] released = new Object[1];
            withButtons(s, () -> {
                // the first touch comes from a second finger, off every button
                touch(s, NONE, false, 1);
                assertEquals("braking 0.0", read(s, input(0, 0)));
                // The button is captured before withButtons releases it.
                released[0] = GameDriver.field(s, "leftButton");
            });
            // Drawing again after a release must create a new button object.
            withButtons(s, () -> assertNotSame(released[0], GameDriver.field(s, "leftButton")));
        }
    }
}
