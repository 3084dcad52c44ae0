/*
 * Checks race rules on one live race shared by every test. The @BeforeClass method launches the
 * first challenge through startChallenge and waits for Racing, and exit ends the race after the
 * last test. JUnit may run the tests in any order, so each test either resets the car with
 * freshStart, restores what it changed, or leaves the race alone. Most checks run inside one
 * driver.run, so no frame passes between moving the car and reading the result. The expected
 * positions put checkpoint 2 at z 60, 3 at 120 and 4 at 180, along x 0.
 */
package com.dorderen.realrally3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.physics.bullet.dynamics.btWheelInfo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

/**
 * The race rules, checked on the objects of a live race of the first challenge (arrow keys, no key
 * held, so the car stands at the start). Each check runs within one frame gap on the render thread
 * and puts the race back to a fresh start.
 */
public class RaceRulesTest {
    @ClassRule
    public static TemporaryFolder prefs = new TemporaryFolder();
    static GameDriver driver;
    static RaceScreen race;

    @BeforeClass
    public static void startRace() {
        driver = new GameDriver(prefs.getRoot().getPath());
        driver.waitFor("the menu", () -> driver.game().getScreen() instanceof MenuScreen, 90);
        driver.run(() -> ((MenuScreen) driver.game().getScreen()).startChallenge(ChallengeData.buildChallenges().get(0)));
        driver.waitFor("the race", () -> driver.game().getScreen() instanceof RaceScreen, 90);
        race = (RaceScreen) driver.game().getScreen();
        driver.waitFor("the start", () -> race.state == RaceState.Racing, 30);
    }

    @AfterClass
    public static void exit() {
        driver.exit();
    }

    static Vector3 carAt() {
        return race.car.chassisBody.transform.getTranslation(new Vector3());
    }

    static void placeCar(float x, float y, float z) {
        // Sets both the chassis transform and the collision object's world transform, so the
        // physics body and the chassis agree on the new place.
        race.car.chassisBody.transform.setToTranslation(x, y, z);
        race.car.chassisBody.collisionObject.setWorldTransform(race.car.chassisBody.transform);
    }

    static void assertAt(float z, Vector3 position) {
        // A reset places the car on x 0 at height 1.2, within 0.01.
        assertEquals(0, position.x, 0.01);
        assertEquals(1.2, position.y, 0.01);
        assertEquals(z, position.z, 0.01);
    }

    static void freshStart() {
        // startRace(0) followed by a reset leaves the car at rest at z 0, the state every test
        // leaves behind.
        race.car.startRace(0);
        race.car.resetToCheckpoint();
    }

    @Test
    public void checkpointsCountOnlyInOrderAndTheLastFinishes() {
        driver.run(() -> {
            race.car.startRace(0);
            // At z 120 the car skips ahead and counts nothing, and at 60 it passes checkpoint 2. A
            // second 60 is a duplicate, 180 is out of order, 120 then passes 3, and the final 180
            // passes 4 and finishes.
            float[] visits = { 120, 60, 60, 180, 120, 180 };
            int[] next = { 2, 3, 3, 3, 4, 5 };
            for (int i = 0; i < visits.length; i++) {
                placeCar(0, 1, visits[i]);
                race.car.checkCheckpoints();
                // nextCheckpoint comes back boxed, so it must stay an int field for this equality
                // to hold.
                assertEquals("after z " + visits[i], next[i], GameDriver.field(race.car, "nextCheckpoint"));
                assertEquals(i == visits.length - 1, race.car.finished);
            }
            // with laps the highest checkpoint leads back to the first, which ends the lap
            race.car.startRace(1);
            race.car.passCheckpoint(2);
            race.car.passCheckpoint(3);
            race.car.passCheckpoint(4);
            assertFalse(race.car.finished);
            race.car.passCheckpoint(1);
            assertTrue(race.car.finished);
            assertEquals(1, race.car.lapTimes.size);
            freshStart();
        });
    }

    @Test
    public void resetGoesToTheLastCheckpointElseTheHighest() {
        driver.run(() -> {
            race.car.startRace(0);
            // The car is off the line at x 3 and moving at 20 along z, so the reset must both move
            // it and stop it.
            placeCar(3, 1, 40);
            ((btRigidBody) race.car.chassisBody.collisionObject).setLinearVelocity(new Vector3(0, 0, 20));
            race.car.resetToCheckpoint();
            assertAt(0, carAt());
            assertEquals(0, ((btRigidBody) race.car.chassisBody.collisionObject).getLinearVelocity().len(), 1e-4);
            race.car.passCheckpoint(2);
            placeCar(0, 1, 100);
            race.car.resetToCheckpoint();
            // From z 100, after checkpoint 2, the reset goes back to 60 rather than ahead.
            assertAt(60, carAt());
            // after the highest checkpoint of a lap no checkpoint 0 exists: the highest one is used
            race.car.startRace(1);
            race.car.passCheckpoint(2);
            race.car.passCheckpoint(3);
            race.car.passCheckpoint(4);
            race.car.resetToCheckpoint();
            assertAt(180, carAt());
            freshStart();
        });
    }

    @Test
    public void brakesHoldWhileTheBrakeIsHeldAndLetGoWithIt() {
        driver.run(() -> ((btRigidBody) race.car.chassisBody.collisionObject).setLinearVelocity(new Vector3(0, 0, 20)));
        // Polls each frame for a speed above 5 while countdown is still above 0.5, and fails after
        // 5 s.
        driver.waitFor("speed", () -> race.car.getSpeed() > 5 && (Float) GameDriver.field(race.car, "countdown") > 0.5f, 5);
        driver.run(() -> {
            ControlState controls = new ControlState();
            controls.steeringLeft = true;
            race.car.drive(controls);
            // With only steeringLeft set, the wheels' brakes must add up to four times brakeForce;
            // an empty ControlState must release them all to 0.
            assertEquals(4 * ((CarConfig) GameDriver.field(race.car, "carConfig")).tuning.brakeForce, brakes(), 1e-4);
            race.car.drive(new ControlState());
            assertEquals(0, brakes(), 0);
            freshStart();
        });
    }

    static float brakes() {
        float sum = 0;
        // Sums getBrake over every btWheelInfo in the car's private wheelInfos array.
        for (Object wheel : (Array<?>) GameDriver.field(race.car, "wheelInfos"))
            sum += ((btWheelInfo) wheel).getBrake();
        return sum;
    }

    @Test
    public void waterAndOutOfBoundsPutTheCarBack() {
        driver.run(() -> {
            race.car.startRace(0);
            race.car.passCheckpoint(2);
            placeCar(-20, 1, 100);
            race.car.checkCheckpoints();
            // (-20, 1, 100) is left alone, while (-50, -1, 100) and (100, -10, 100) both send the
            // car back to checkpoint 2 at z 60.
            assertEquals(-20, carAt().x, 0.01);
            placeCar(-50, -1, 100);
            race.car.checkCheckpoints();
            assertAt(60, carAt());
            placeCar(100, -10, 100);
            race.car.checkCheckpoints();
            assertAt(60, carAt());
            freshStart();
        });
    }

    @Test
    public void raceTimeLeavesOutPausedTime() {
        driver.run(() -> {
            race.car.startRace(0);
            long now = TimeUtils.millis();
            race.car.startTime = now - 10000;
            // The race started 10 s ago and was paused for 3 s and then 1 s, so 10000 − 3000 −
            // 1000 = 6000 ms, with 20 ms allowed for time passing during the run. Each pauseStart
            // is set after pause so that the paused spans are exact.
            race.car.pause();
            race.car.pauseStart = now - 3000;
            race.car.resume();
            race.car.pause();
            race.car.pauseStart = now - 1000;
            race.car.resume();
            race.car.updateRaceTime();
            assertEquals(6000, race.car.getRaceTime(), 20);
            freshStart();
        });
    }

    @Test
    public void starsAreGradedAtTheTargetTimes() {
        // Each row gives the offsets added to the current time for bronze, silver and gold, and a
        // target equal to the time counts as met. So row {-1, 0, 10} earns 2 stars, and row {-3,
        // -2, -1} earns none.
        long[][] targets = { { 0, 10, 20 }, { -1, 0, 10 }, { -2, -1, 0 }, { -3, -2, -1 } };
        int[] stars = { 3, 2, 1, 0 };
        // A time above 100 ms keeps every shifted target positive, the lowest being time − 3.
        driver.waitFor("a race time", () -> race.car.getRaceTime() > 100, 10);
        driver.run(() -> {
            ChallengeRecord challenge = race.challenge;
            long bronze = challenge.bronzeTime, silver = challenge.silverTime, gold = challenge.goldTime;
            long time = race.car.getRaceTime();
            assertTrue(time > 0);
            for (int i = 0; i < targets.length; i++) {
                race.stage.showRaceHud();
                challenge.bronzeTime = time + targets[i][0];
                challenge.silverTime = time + targets[i][1];
                challenge.goldTime = time + targets[i][2];
                race.stage.showResults();
                Object rating = GameDriver.field(GameDriver.field(race.stage, "resultsMenu"), "stars");
                assertEquals("targets " + i, stars[i], ((Enum<?>) rating).ordinal());
            }
            // The shared record gets its targets back, since the other tests use the same race.
            challenge.bronzeTime = bronze;
            challenge.silverTime = silver;
            challenge.goldTime = gold;
            race.stage.showRaceHud();
        });
    }

    @Test
    public void timesShowMinutesSecondsAndMilliseconds() {
        // Runs on the test thread, since the formatter needs no render thread.
        TimeFormatter formatter = new TimeFormatter();
        long[] times = { 83500, 12094, 60005, 0 };
        // Minutes, seconds and milliseconds are zero-padded to 2, 2 and 3 digits, so 83500 ms is 1
        // min 23 s 500 ms, shown as 01:23:500.
        String[] shown = { "01:23:500", "00:12:094", "01:00:005", "00:00:000" };
        for (int i = 0; i < times.length; i++) {
            formatter.setTime(times[i]);
            assertEquals(shown[i], formatter.text.toString());
        }
    }

    @Test
    public void bestTimeIsStoredOnlyWhenLowerWithClapsAndAlwaysSent() throws Exception {
        Field clapsField = SoundManager.class.getDeclaredField("claps");
        clapsField.setAccessible(true);
        final int[] claps = { 0 };
        // The current claps sound is read on the render thread and put back at the end.
        Object clapsWas = driver.call(() -> SoundManager.getClaps());
        // The proxy counts play calls and answers methods that return long, such as play's sound
        // id, with 0; every other method gets null.
        clapsField.set(null, Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class[] { Sound.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("play"))
                        claps[0]++;
                    return method.getReturnType() == long.class ? 0L : null;
                }));
        driver.calls.clear();
        // 50000 is the first best and claps, and 60000 is slower. 40000 is lower and claps, and a
        // second 40000 only equals the best, so it does not clap. All four times are still sent.
        long[] times = { 50000, 60000, 40000, 40000 };
        long[] best = { 50000, 50000, 40000, 40000 };
        int[] clapsAfter = { 1, 1, 2, 2 };
        driver.run(() -> {
            // A record that is not in ChallengeData, with key Test.7; the class's fresh preference
            // folder makes its best start at 0.
            ChallengeRecord record = new ChallengeRecord(7, "leaderboard_test", "Test.7", "Rally 1",
                    "tracks/rally1/Rally1.g3db", "Car1", "Easy", false, "", 1, 2, 3);
            assertEquals(0, record.getBestTime());
            for (int i = 0; i < times.length; i++) {
                record.recordTime(times[i]);
                assertEquals(best[i], record.getBestTime());
                assertEquals(clapsAfter[i], claps[0]);
            }
        });
        clapsField.set(null, clapsWas);
        assertEquals("[leaderboard_test=50000, leaderboard_test=60000, leaderboard_test=40000, leaderboard_test=40000]",
                driver.calls.toString());
    }

    static float ghostX(GhostRecorder ghost, long time) {
        return ghost.interpolateAt(time, null).getTranslation(new Vector3()).x;
    }

    @Test
    public void ghostIsSavedWhenFasterAndInterpolated() {
        driver.run(() -> {
            GhostRecorder recorder = new GhostRecorder("Test.ghost", RaceMode.Challenge);
            assertFalse(recorder.hasGhost());
            // Four frames 100 ms apart put x 0, 1, 2 and 3 at 0, 100, 200 and 300 ms. With no
            // ghost saved yet, 300 counts as faster and is saved.
            for (int i = 0; i <= 3; i++)
                recorder.addFrame(new Matrix4().setToTranslation(i, 0, 0), i * 100);
            recorder.saveIfFaster(300);

            GhostRecorder loaded = new GhostRecorder("Test.ghost", RaceMode.Challenge);
            assertEquals(300, loaded.bestTime);
            // Between frames x is linear, so 150 ms gives 1.5 and 180 ms gives 1.8. Before the
            // first frame x holds at 0, and after the last it holds at 3.
            float[] expected = { 0, 0, 1.5f, 1.8f, 2.5f, 3, 3 };
            long[] at = { -50, 0, 150, 180, 250, 300, 400 };
            for (int i = 0; i < at.length; i++)
                assertEquals("at " + at[i], expected[i], ghostX(loaded, at[i]), 1e-4);

            // a slower run is dropped, a faster one replaces the ghost
            loaded.addFrame(new Matrix4().setToTranslation(9, 0, 0), 0);
            // 400 is slower than the stored 300, so the stored ghost still gives x 3 at 300 ms.
            loaded.addFrame(new Matrix4().setToTranslation(9, 0, 0), 400);
            loaded.saveIfFaster(400);
            assertEquals(3, ghostX(new GhostRecorder("Test.ghost", RaceMode.Challenge), 300), 1e-4);
            loaded.addFrame(new Matrix4().setToTranslation(5, 0, 0), 0);
            loaded.addFrame(new Matrix4().setToTranslation(7, 0, 0), 200);
            loaded.saveIfFaster(200);
            GhostRecorder faster = new GhostRecorder("Test.ghost", RaceMode.Challenge);
            assertEquals(200, faster.bestTime);
            // 6 at 100 ms is midway between x 5 at 0 and x 7 at 200, so the saved ghost holds only
            // the faster run's frames.
            assertEquals(6, ghostX(faster, 100), 1e-4);
        });
    }

    @Test
    public void speedBandsDriveTheRevBlocks() throws Exception {
        SpeedBandTable table = new SpeedBandTable();
        SpeedBand first = table.bandAt(0), second = table.bandAt(40), last = table.bandAt(140);
        // The first band reaches at least 25 and the second begins by 25.5. A speed of 1000 still
        // falls in the last band, and a negative speed falls in none.
        assertSame(first, table.bandAt(25));
        assertSame(second, table.bandAt(25.5f));
        assertSame(last, table.bandAt(1000));
        assertNull(table.bandAt(-1));
        // The second band is halfway at 40, with a force of 125, and gives 175 at 25; the first
        // band gives 240 at 5.
        assertEquals(0.5f, second.progressAt(40), 1e-6);
        assertEquals(125, second.forceAt(40), 1e-4);
        assertEquals(175, second.forceAt(25), 1e-4);
        assertEquals(240, first.forceAt(5), 1e-4);

        // updateBlocks is private, so it is called by reflection on the race's HUD stage.
        Method updateBlocks = HudStage.class.getDeclaredMethod("updateBlocks", float.class);
        updateBlocks.setAccessible(true);
        float[] pitch = { 0, 0.01f, 0.55f, 0.9f, 0.91f };
        // A pitch of 0.01 already lights one block, 0.9 lights nine, and 0.91 lights all ten.
        int[] shown = { 0, 1, 6, 9, 10 };
        for (int i = 0; i < pitch.length; i++) {
            final float p = pitch[i];
            // Callable lets invoke's checked exceptions through, and the Integer result unboxes to
            // int.
            int blocks = driver.call(() -> {
                updateBlocks.invoke(race.stage, p);
                int count = 0;
                for (int b = 1; b <= 10; b++)
                    count += ((Image) GameDriver.field(race.stage, "block" + b)).isVisible() ? 1 : 0;
                return count;
            });
            assertEquals("pitch " + p, shown[i], blocks);
        }
    }
}
