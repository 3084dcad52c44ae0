/*
 * Each test starts a GameDriver on its own temporary preference folder, waits for the menu and 150
 * frames, then taps. Main-menu taps use a 600 by 500 view, and page() uses the 600 by 512 view of
 * the sub-pages. Results are read through private fields by name, such as section, selectedIndex,
 * group and atlas, so renaming them in the game breaks these tests. Two tests exit and start a
 * second driver on the same folder to check that choices survive a restart.
 */
package com.dorderen.realrally3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dorderen.realrally3d.controls.ArrowKeyScheme;
import com.dorderen.realrally3d.controls.ControlSchemes;
import com.dorderen.realrally3d.controls.QualityOptions;
import com.dorderen.realrally3d.controls.SteerKeyScheme;

/**
 * The challenges page, settings and the two carousels, tapped and swiped in the real desktop game.
 * Sub-pages are 600x512 views: arrows at (35|575, 256), Back/OK at (89|520, 36).
 */
public class MenusTest {
    @Rule
    public TemporaryFolder prefs = new TemporaryFolder();

    GameDriver driver;
    MenuScreen menu;

    void start() {
        driver = new GameDriver(prefs.getRoot().getPath());
        driver.waitFor("the menu", () -> driver.game().getScreen() instanceof MenuScreen, 90);
        menu = (MenuScreen) driver.game().getScreen();
        driver.frames(150);
    }

    void page(float x, float y) {
        driver.tap(x, y, 600, 512);
    }

    Object section() {
        return GameDriver.field(menu, "section");
    }

    int index(String screen) {
        return (Integer) GameDriver.field(GameDriver.field(menu, screen), "selectedIndex");
    }

    /** Taps Challenges, then OK, and returns the race once it is loaded. */
    RaceScreen race() {
        driver.tap(300, 330, 600, 500);
        page(520, 36);
        driver.waitFor("the race", () -> driver.game().getScreen() instanceof RaceScreen, 90);
        return (RaceScreen) driver.game().getScreen();
    }

    String labels() {
        StringBuilder text = new StringBuilder();
        // Only Label children count, in the order refresh added them, each followed by '|',
        // including the last.
        for (Actor actor : ((Group) GameDriver.field(GameDriver.field(menu, "challengeScreen"), "group")).getChildren())
            if (actor instanceof Label)
                text.append(((Label) actor).getText()).append('|');
        return text.toString();
    }

    @Test
    public void challengesPageStepsWithinItsEndsShowsBestTimeAndStartsTheChosenOne() {
        start();
        // 12345 ms shows as 00:12:345 once the second challenge is selected; flush writes it out
        // before the page is opened.
        driver.run(() -> Gdx.app.getPreferences("com.dorderen.realrally3d.ChallengeBest").putLong("Rally1.2", 12345).flush());
        driver.tap(300, 330, 600, 500);
        assertEquals(SelectionPage.ChallengeSelection, section());
        // Each target time is nine digits and colons, such as 00:10:000, and the first challenge
        // has no stored best yet.
        assertTrue(labels(), labels().matches("Challenge 1: Easy\\|Drive .+\\|Gold [0-9:]{9}\\|Silver [0-9:]{9}\\|"
                + "Bronze [0-9:]{9}\\|Best --:--:---\\|"));
        // Previous at the first challenge clamps, so the index stays at 0.
        page(35, 256);
        assertEquals(0, index("challengeScreen"));
        page(575, 256);
        assertTrue(labels(), labels().startsWith("Challenge 2: Medium|") && labels().endsWith("|Best 00:12:345|"));
        // From 1 this tap reaches 2, and the next one clamps there.
        page(575, 256);
        page(575, 256);
        assertEquals(2, index("challengeScreen"));
        page(89, 36);
        assertEquals(SelectionPage.GameSelection, section());

        // The page kept index 2 after Back, so the race is the third challenge.
        RaceScreen race = race();
        assertEquals("Rally1.3", race.challenge.prefKey);
        assertEquals(CarRegistry.findCar("Car3"), GameDriver.field(race, "carConfig"));
        // leaving the menu releases the textures that each sub-page packed
        for (String page : new String[] { "controllerScreen", "settingsScreen", "leaderboardsScreen", "graphicsScreen", "carSelectionScreen" })
            for (Texture texture : ((TextureAtlas) GameDriver.field(GameDriver.field(menu, page), "atlas")).getTextures())
                assertEquals(page, 0, texture.getTextureObjectHandle());
        driver.exit();
    }

    @Test
    public void settingsOpensEachCarouselAndBackReturnsThere() {
        start();
        driver.tap(140, 130, 600, 500);
        assertEquals(SelectionPage.SettingsSelection, section());
        page(148, 382);
        assertEquals(SelectionPage.ControllerSelection, section());
        page(520, 36);
        assertEquals(SelectionPage.SettingsSelection, section());
        page(148, 282);
        assertEquals(SelectionPage.GraphicsSelection, section());
        page(520, 36);
        assertEquals(SelectionPage.SettingsSelection, section());
        page(89, 36);
        assertEquals(SelectionPage.GameSelection, section());
        driver.exit();
    }

    @Test
    public void controllerChosenByArrowsAndSwipesIsKeptAfterARestartAndDrivesTheRace() {
        start();
        driver.tap(140, 130, 600, 500);
        page(148, 382);
        page(35, 256);
        assertEquals(0, index("controllerScreen"));
        page(575, 256);
        page(575, 256);
        // Two nexts from 0 end at 1, so 1 is the last controller.
        assertEquals(1, index("controllerScreen"));
        // Swipes run in window pixels from the middle of the 800 by 480 window. A 150 px drag
        // right steps back to 0, and one to the left steps forward to 1.
        driver.swipe(400, 240, 150);
        assertEquals(0, index("controllerScreen"));
        driver.swipe(400, 240, -150);
        assertEquals(1, index("controllerScreen"));
        driver.exit();

        start();
        // The second driver uses the same folder, so the saved controller comes back at 1 and the
        // race overlay is SteerKeyScheme.
        assertEquals(1, index("controllerScreen"));
        assertTrue(GameDriver.field(GameDriver.field(race(), "stage"), "overlay") instanceof SteerKeyScheme);
        driver.exit();
    }

    @Test
    public void graphicsChosenByArrowsAndSwipesIsKeptAfterARestartAndSetsTheRaceView() {
        start();
        driver.tap(140, 130, 600, 500);
        page(148, 282);
        // The graphics carousel opens at 2, and the next tap clamps there, so 2 is its last entry.
        assertEquals(2, index("graphicsScreen"));
        page(575, 256);
        assertEquals(2, index("graphicsScreen"));
        // The pan starts at the first step 20 px or more from the touch: these measure 100 and 120 px.
        driver.swipe(400, 240, 125);
        // The 100 px pan is too short, so the index does not change.
        assertEquals(2, index("graphicsScreen"));
        driver.swipe(400, 240, 150);
        assertEquals(1, index("graphicsScreen"));
        page(35, 256);
        // From 1, the first tap reaches 0 and the second clamps there; entry 0 is Low.
        page(35, 256);
        assertEquals("Low", RallyGame.qualityOptions.getSelected().id);
        driver.exit();

        start();
        assertEquals("Low", RallyGame.qualityOptions.getSelected().id);
        RaceScreen race = race();
        // Low selects the plain skydome and a far clip of 275 in the race.
        assertEquals("skydomes/skydome.g3db", GameDriver.field(race, "skydomePath"));
        assertEquals(275f, ((CameraController) GameDriver.field(race, "cameraController")).farClip, 0);
        driver.exit();
    }

    @Test
    public void savedChoicesFallBackToTheFirstSchemeAndToHigh() {
        start();
        driver.run(() -> {
            // The carousels saved their first entries when the menu was built: forget them.
            Gdx.app.getPreferences("com.dorderen.realrally3D").clear();
            // With the stored values gone, the getters give "" and "Medium", yet QualityOptions
            // picks High. The saved value is matched against image file names such as medium.png,
            // and an unmatched one falls back to High.
            assertEquals("", RallyGame.preferences.getController());
            assertEquals("Medium", RallyGame.preferences.getGraphics());
            assertEquals("High", new QualityOptions().getSelected().id);
            RallyGame.preferences.setController("phone1.png");
            // "phone1.png" selects ArrowKeyScheme, and "keyboard2.png" selects SteerKeyScheme.
            assertTrue(new ControlSchemes().getSelected() instanceof ArrowKeyScheme);
            RallyGame.preferences.setController("keyboard2.png");
            assertTrue(new ControlSchemes().getSelected() instanceof SteerKeyScheme);
            RallyGame.preferences.setGraphics("medium.png");
            assertEquals("Medium", new QualityOptions().getSelected().id);
        });
        driver.exit();
    }
}
