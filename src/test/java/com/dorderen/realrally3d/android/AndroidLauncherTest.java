/*
 * Builds AndroidLauncher under Robolectric and checks what its startup sets up, how progress
 * reports reach the score client, and how the leaderboard request behaves. Sign-in is made to fail
 * by the static GameHelper.failSignIn flag, and only while the activity is being built. Any later
 * sign-in in the same test therefore succeeds, which the "signed in again" checks rely on.
 */
package com.dorderen.realrally3d.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.dorderen.realrally3d.RallyGame;
import com.google.example.games.basegameutils.GameHelper;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    @After
    public void signInWorksAgain() {
        // The flag is static and would otherwise carry into the next test if a test failed
        // mid-way.
        GameHelper.failSignIn = false;
    }

    /** Starts the launcher from the manifest; sign-in fails throughout onCreate if asked to. */
    private static AndroidLauncher start(boolean signInFails) {
        GameHelper.failSignIn = signInFails;
        // setup() runs the activity through its creation and resume calls, so onCreate's sign-in
        // sees the flag.
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        GameHelper.failSignIn = false;
        return launcher;
    }

    private static GameHelper helper(AndroidLauncher launcher) throws Exception {
        // The launcher keeps its helper in a private field.
        Field field = AndroidLauncher.class.getDeclaredField("gameHelper");
        field.setAccessible(true);
        return (GameHelper) field.get(launcher);
    }

    private static boolean logged(String message) {
        // Matches whole messages logged under the tag "tag".
        return ShadowLog.getLogsForTag("tag").stream().anyMatch(item -> item.msg.equals(message));
    }

    @Test
    public void startReportsCrashesKeepsScreenOnAndSignsIn() throws Exception {
        AndroidLauncher launcher = start(false);
        assertTrue(RuntimeEnvironment.getApplication() instanceof Arca);
        assertNotNull(ACRA.getErrorReporter()); // throws unless ACRA.init ran
        assertEquals("crashes@studio.example", ACRA.getConfig().mailTo());
        int flags = launcher.getWindow().getAttributes().flags;
        // Masks the flags to test the keep-screen-on bit alone.
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertSame(launcher, Gdx.app);
        assertSame(launcher, RallyGame.progressListener);
        assertTrue(helper(launcher).isSignedIn());
        assertTrue(logged("onSignInSucceeded"));
    }

    @Test
    public void challengeTimesFrom36000AreSubmittedWhenSignedIn() throws Exception {
        AndroidLauncher launcher = start(true);
        GameHelper helper = helper(launcher);
        assertFalse(helper.isSignedIn());
        // Signed out, 40000 triggers a new sign-in but is not stored; once signed in, 36000 is
        // stored and 35999 leaves it unchanged.
        launcher.onProgress("Rally1", 40000);
        assertTrue("signed in again", helper.isSignedIn());
        assertNull("not queued", helper.getApiClient().scores.get("Rally1"));
        launcher.onProgress("Rally1", 36000);
        assertEquals(Long.valueOf(36000), helper.getApiClient().scores.get("Rally1"));
        launcher.onProgress("Rally1", 35999);
        assertEquals(Long.valueOf(36000), helper.getApiClient().scores.get("Rally1"));
    }

    @Test
    public void leaderboardsOpenWhenSignedInElseToastAndSignInAgain() throws Exception {
        AndroidLauncher launcher = start(true);
        assertTrue(logged("onSignInFailed"));
        // Signed out, the first onFinish shows a toast, starts no activity and signs in; the
        // second opens the leaderboards intent with request code 100.
        launcher.onFinish();
        assertEquals("Cound not connect to Google leaderboards", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launcher).getNextStartedActivityForResult());
        assertTrue("signed in again", helper(launcher).isSignedIn());
        launcher.onFinish();
        IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        assertEquals(helper(launcher).getApiClient().getAllLeaderboardsIntent().getAction(), started.intent.getAction());
    }
}
