/*
 * Runs the desktop game from the splash screen to the menu, then taps three menu buttons in the
 * menu's 600 by 500 view. It checks the recorded listener calls and the menu's private section
 * field.
 */
package com.dorderen.realrally3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Net;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class MainMenuTest {
    @Rule
    public TemporaryFolder prefs = new TemporaryFolder();

    @Test
    public void splashLeadsToTheMenuWhoseButtonsAnswer() {
        GameDriver driver = new GameDriver(prefs.getRoot().getPath());
        driver.waitFor("the splash", () -> driver.game().getScreen() instanceof SplashScreen, 30);
        driver.waitFor("the menu", () -> driver.game().getScreen() instanceof MenuScreen, 90);
        MenuScreen menu = (MenuScreen) driver.game().getScreen();
        driver.frames(150);
        // Replaces Gdx.net on the render thread so that openURI records the URI in driver.calls
        // and returns true, instead of opening a browser.
        driver.run(() -> Gdx.net = new Lwjgl3Net(new Lwjgl3ApplicationConfiguration()) {
            public boolean openURI(String uri) {
                return driver.calls.add(uri);
            }
        });

        driver.tap(300, 230, 600, 500);
        // "finish" alone shows that onFinish was called and no URI was opened yet.
        assertEquals("[finish]", driver.calls.toString());
        assertEquals(SelectionPage.GameSelection, GameDriver.field(menu, "section"));
        // the leaderboards overlay has its back button in the lower left corner
        Stage overlay = (Stage) GameDriver.field(GameDriver.field(menu, "leaderboardsScreen"), "stage");
        // hit takes stage coordinates, and with touchable true it ignores actors that cannot be
        // touched.
        assertTrue(driver.call(() -> overlay.hit(80, 35, true)) instanceof Image);

        driver.tap(220, 130, 600, 500);
        // The second call must be the opened URI; passing it as the message shows it when the
        // check fails.
        assertTrue(driver.calls.get(1), driver.calls.get(1).startsWith("https://play.google.com/"));

        driver.tap(140, 130, 600, 500);
        assertEquals(SelectionPage.SettingsSelection, GameDriver.field(menu, "section"));
        driver.exit();
    }
}
