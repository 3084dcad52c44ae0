/*
 * Drives the real game through GameDriver: each test waits for the menu, starts a challenge from
 * it, and then watches the race through the loading screen, countdown, driving and results. Checks
 * run inside driver.call or driver.run so they read race objects on the game's render thread.
 * Private HUD and race fields are read by name through GameDriver.field. Both tests share one game
 * for the whole class, so startChallenge first leaves any race still open and then waits for the
 * menu again.
 */
package com.dorderen.realrally3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Races through the real screens with the steer-key scheme, which sets braking and so drives
 * straight ahead by itself. The HUD, its results and pause menus are tapped in their 600x500 space.
 */
public class RaceTest {
    /**
     * The driver is handed this folder's path, and the folder is made new for the class and
     * deleted after it.
     */
    @ClassRule
    public static TemporaryFolder prefs = new TemporaryFolder();
    /**
     * One driver and one running game serve both tests.
     */
    static GameDriver driver;

    @BeforeClass
    public static void startGame() {
        driver = new GameDriver(prefs.getRoot().getPath());
        driver.waitFor("the menu", () -> driver.game().getScreen() instanceof MenuScreen, 90);
        // Runs on the game thread; it selects the steer-key scheme the class comment relies on for
        // straight driving.
        driver.run(() -> RallyGame.preferences.setController("keyboard2.png"));
    }

    @AfterClass
    public static void exit() {
        driver.exit();
    }

    /** Starts a challenge the way the challenges page does; the race loads behind the loading screen. */
    static RaceScreen startChallenge(int index) {
        // startChallenge is called on a MenuScreen only, so a race left by the other test is
        // exited first.
        if (driver.game().getScreen() instanceof RaceScreen)
            driver.run(() -> ((RaceScreen) driver.game().getScreen()).exitToMenu());
        driver.waitFor("the menu", () -> driver.game().getScreen() instanceof MenuScreen, 90);
        driver.run(() -> ((MenuScreen) driver.game().getScreen()).startChallenge(ChallengeData.buildChallenges().get(index)));
        // The switch to LoadingScreen has already happened by the time run returns, so it is
        // checked before any wait.
        assertTrue(driver.game().getScreen() instanceof LoadingScreen);
        return waitForRace();
    }

    static RaceScreen waitForRace() {
        driver.waitFor("the race", () -> driver.game().getScreen() instanceof RaceScreen, 90);
        return (RaceScreen) driver.game().getScreen();
    }

    static Vector3 carAt(RaceScreen race) {
        return driver.call(() -> race.car.chassisBody.transform.getTranslation(new Vector3()));
    }

    static void tapHud(float x, float y) {
        // Coordinates are in the HUD's 600x500 space and are handed to the driver along with that
        // size.
        driver.tap(x, y, 600, 500);
    }

    /** Finishes at once by passing the checkpoints, as when the car crosses them. */
    static void finishNow(RaceScreen race) {
        // Passing 2, 3 and 4 in turn moves nextCheckpoint as driving does (the first test records
        // 2, 3, 4, 5 along the way). The race must reach PostRace within the short wait that
        // follows.
        driver.waitFor("the start", () -> race.state == RaceState.Racing, 30);
        driver.run(() -> {
            race.car.passCheckpoint(2);
            race.car.passCheckpoint(3);
            race.car.passCheckpoint(4);
        });
        driver.waitFor("the results", () -> race.state == RaceState.PostRace, 5);
    }

    static int stars(RaceScreen race) {
        // Reads the results menu's private stars value and returns its enum ordinal, which the
        // first test compares with the grade it works out from the times.
        Object rating = GameDriver.field(GameDriver.field(race.stage, "resultsMenu"), "stars");
        return ((Enum<?>) rating).ordinal();
    }

    @Test
    public void challengeCountsDownDrivesFinishesAndTheResultsAnswer() {
        // Clears earlier submissions so the check after the finish sees this run's submission
        // alone.
        driver.calls.clear();
        RaceScreen race = startChallenge(0);
        ChallengeRecord challenge = race.challenge;

        // countdown: 3, 2, 1, Go! with beeps, the car held at the start and the clock at 0
        List<String> shown = new ArrayList<String>();
        while (driver.call(() -> race.state) == RaceState.PreRace) {
            String text = driver.call(() -> {
                CountdownActor countdown = (CountdownActor) GameDriver.field(race, "countdown");
                // The countdown actor may not exist yet; an empty result is skipped when
                // collecting texts.
                if (countdown == null)
                    return "";
                if (((Label) GameDriver.field(countdown, "label")).getText().toString().equals("Go!")) {
                    assertTrue((Boolean) GameDriver.field(countdown, "played3s"));
                    assertTrue((Boolean) GameDriver.field(countdown, "played2s"));
                    assertTrue((Boolean) GameDriver.field(countdown, "playedGo"));
                }
                // The clock must stay at 0 on every poll during PreRace.
                assertEquals(0, race.car.getRaceTime());
                String digit = ((Label) GameDriver.field(countdown, "label")).getText().toString();
                // The field name is built from the digit, so "2" checks played2s.
                if (digit.matches("[123]"))
                    assertTrue(digit, (Boolean) GameDriver.field(countdown, "played" + digit + "s"));
                return digit;
            });
            // Only new texts are kept, so the list records the order in which each text first
            // appeared.
            if (!text.isEmpty() && !shown.contains(text))
                shown.add(text);
            assertEquals(0, carAt(race).z, 0.5);
        }
        assertEquals("[3, 2, 1, Go!]", shown.toString());

        // driving: music, checkpoints in order, speedometer, rev blocks, grip by surface, follow camera
        List<Object> checkpoints = new ArrayList<Object>();
        List<String> surfaces = new ArrayList<String>();
        // The loop condition records nextCheckpoint before returning the state, so the value after
        // the final checkpoint is caught too.
        while (driver.call(() -> {
            Object next = GameDriver.field(race.car, "nextCheckpoint");
            if (!checkpoints.contains(next))
                checkpoints.add(next);
            return race.state;
        }) == RaceState.Racing) {
            driver.run(() -> {
                assertTrue(((Music) GameDriver.field(race, "music")).isPlaying());
                Vector3 car = race.car.chassisBody.transform.getTranslation(new Vector3());
                // The steer-key scheme drives straight ahead, so x stays within 0.5 of the start
                // line's 0.
                assertEquals(0, car.x, 0.5);
                float speed = race.car.getSpeed();
                // The remaining checks run only at speeds of 10 or more.
                if (speed < 10)
                    return;
                // The label shows the speed's integer part, for example 42.7 shows as "42".
                assertEquals("" + (int) speed, ((Label) GameDriver.field(race.stage, "speedLabel")).getText().toString());
                float pitch = race.car.getGearPitch();
                assertEquals(((CarConfig) GameDriver.field(race.car, "carConfig")).gears.bandAt(speed).progressAt(speed), pitch, 1e-6);
                int blocks = 0, expected = 0;
                for (int b = 1; b <= 10; b++) {
                    blocks += ((Image) GameDriver.field(race.stage, "block" + b)).isVisible() ? 1 : 0;
                    // Block b is lit when pitch > (b-1)/10; pitch 0.35 lights blocks 1 to 4,
                    // because 0, 0.1, 0.2 and 0.3 lie below it.
                    expected += pitch > (b - 1) / 10f ? 1 : 0;
                }
                assertEquals(expected, blocks);
                Vector3 camera = ((Camera) GameDriver.field(race, "camera")).position;
                // The camera must sit behind the car (smaller z) and within 25 of it.
                assertTrue(camera + " " + car, camera.z < car.z && camera.dst(car) < 25);
                GameObject wheel = race.car.wheels.get(0);
                // Only the first wheel is checked, and the first flag set wins in the order Dirt,
                // Sand, Mud.
                String surface = wheel.onDirt ? "Dirt" : wheel.onSand ? "Sand" : wheel.onMud ? "Mud" : "";
                if (!surface.isEmpty() && !surfaces.contains(surface))
                    surfaces.add(surface);
            });
        }
        assertEquals("[2, 3, 4, 5]", checkpoints.toString());
        assertEquals("[Dirt, Sand, Mud]", surfaces.toString());

        // finish: graded results, best time stored and sent, ghost kept
        driver.frames(2);
        long time = driver.call(() -> race.car.getRaceTime());
        // Times are in milliseconds, so the run must finish between 8 and 12 seconds.
        assertTrue("finished in " + time, time > 8000 && time < 12000);
        // The expected grade is 3 if time <= bronzeTime, 2 if time <= silverTime, and 1 otherwise.
        assertEquals(time <= challenge.bronzeTime ? 3 : time <= challenge.silverTime ? 2 : 1, stars(race));
        // For example, 9876 ms formats as "00:09:876".
        assertEquals(String.format("%02d:%02d:%03d", time / 60000, time / 1000 % 60, time % 1000),
                driver.call(() -> ((Label) GameDriver.field(race.stage, "currentTimeLabel")).getText().toString()));
        assertEquals("[leaderboard_rally1_1=" + time + "]", driver.calls.toString());
        assertEquals(time, (long) driver.call(() -> challenge.getBestTime()));
        // A new GhostRecorder for the same key and mode reports the same best time, which shows
        // the ghost was kept beyond this race.
        assertEquals(time, (long) driver.call(() -> new GhostRecorder("Rally1.1", RaceMode.Challenge).bestTime));

        // retry: the countdown again from the start, with the ghost of the first run alongside
        tapHud(300, 237);
        assertEquals(RaceState.PreRace, race.state);
        assertEquals(0, carAt(race).z, 0.5);
        driver.waitFor("the start", () -> race.state == RaceState.Racing, 30);
        driver.waitFor("a run of 2 s", () -> race.car.getRaceTime() > 2000, 10);
        driver.run(() -> {
            Vector3 car = race.car.chassisBody.transform.getTranslation(new Vector3());
            Vector3 ghost = ((GameObject) GameDriver.field(race, "ghostObject")).instance.transform.getTranslation(new Vector3());
            assertTrue(car.z > 5);
            // Both runs drive straight along z, so after 2 s the ghost must stay within 3 of the
            // car.
            assertEquals(car.z, ghost.z, 3);
        });
        finishNow(race);

        // next challenge, then quit to the main menu
        tapHud(430, 237);
        RaceScreen next = waitForRace();
        assertTrue(next != race);
        assertEquals("Rally1.2", next.challenge.prefKey);
        finishNow(next);
        // The left-hand results button quits.
        tapHud(170, 237);
        driver.waitFor("the menu", () -> driver.game().getScreen() instanceof MenuScreen, 90);
        driver.frames(2);
        assertEquals(SelectionPage.GameSelection, GameDriver.field(driver.game().getScreen(), "section"));
        // behind the menu the ghost of Rally1.1 is replayed
        GhostRecorder replayed = (GhostRecorder) GameDriver.field(GameDriver.field(driver.game().getScreen(), "menuScene"), "route");
        assertEquals((long) driver.call(() -> challenge.getBestTime()), replayed.bestTime);
        assertTrue(replayed.hasGhost());

        // after the last challenge, next opens the challenges page
        RaceScreen last = startChallenge(2);
        finishNow(last);
        tapHud(430, 237);
        driver.waitFor("the menu", () -> driver.game().getScreen() instanceof MenuScreen, 90);
        assertEquals(SelectionPage.ChallengeSelection, GameDriver.field(driver.game().getScreen(), "section"));
    }

    @Test
    public void pauseResumeRestartQuitAndTheResetButton() {
        RaceScreen race = startChallenge(1);
        // nextCheckpoint == 3 means checkpoint 2 has been passed.
        driver.waitFor("checkpoint 2", () -> race.car.getRaceTime() > 0 && (Integer) GameDriver.field(race.car, "nextCheckpoint") == 3, 30);

        // the warning button puts the car back at the last checkpoint passed
        tapHud(560, 455);
        Vector3 reset = carAt(race);
        // The last checkpoint passed lies at z 60 on the centre line.
        assertEquals(60, reset.z, 1);
        assertEquals(0, reset.x, 0.1);

        // Escape pauses: car and clock stand still until resume, and the pause is left out
        driver.run(() -> Gdx.input.getInputProcessor().keyDown(Keys.ESCAPE));
        assertEquals(RaceState.Paused, race.state);
        assertTrue((Boolean) GameDriver.field(race.stage, "paused"));
        long before = driver.call(() -> race.car.getRaceTime());
        float z = carAt(race).z;
        long pausedAt = System.currentTimeMillis();
        // About a second of wall-clock frames runs while paused.
        while (System.currentTimeMillis() - pausedAt < 1000)
            driver.frames(1);
        assertEquals(before, (long) driver.call(() -> race.car.getRaceTime()));
        assertEquals(z, carAt(race).z, 1e-4);
        // The pause menu's buttons sit at y 250; the right-hand one resumes.
        tapHud(430, 250);
        assertEquals(RaceState.Racing, race.state);
        long after = driver.call(() -> race.car.getRaceTime());
        // Less than 500 ms of race time after resume shows the paused second was not counted.
        assertTrue(before + " then " + after, after >= before && after < before + 500);

        // the app pausing pauses the race; restart counts down again from the start
        driver.run(() -> Gdx.app.getApplicationListener().pause());
        assertEquals(RaceState.Paused, race.state);
        // The middle pause button restarts.
        tapHud(300, 250);
        assertEquals(RaceState.PreRace, race.state);
        // Two frames let the reset take effect before the car and clock are checked.
        driver.frames(2);
        assertEquals(0, carAt(race).z, 0.5);
        assertEquals(0, (long) driver.call(() -> race.car.getRaceTime()));
        driver.waitFor("the start", () -> race.state == RaceState.Racing, 30);

        // Back pauses too; quit returns to the main menu
        driver.run(() -> Gdx.input.getInputProcessor().keyDown(Keys.BACK));
        assertEquals(RaceState.Paused, race.state);
        // The left-hand pause button quits to the menu.
        tapHud(170, 250);
        driver.waitFor("the menu", () -> driver.game().getScreen() instanceof MenuScreen, 90);
    }
}
