/*
 * Drives the splash screen and checks where each launch path ends: the privacy and storage
 * dialogs, the app_status of the fetched config, a failed fetch, no network, the saved source
 * index and the stored open counter. Most tests point the topanime.config.url property at a config
 * with a chosen status, launch an accepted splash, then check the dialog shown, the next started
 * intent and the CONFIG preference. openedScreen and launchWithStatus wrap those steps so a test
 * reads as status in, screen or dialog out. Tests share state only through the preferences in
 * context, so they set the keys they rely on before launching.
 */
package io.mivelia.topanime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import common.PrefsHelper;
import io.mivelia.topanime.gogo.activity.GGMainActivity;
import io.mivelia.topanime.manganelo.activity.MNMainActivity;
import io.mivelia.topanime.splash.SplashActivity;
import io.mivelia.topanime.thewatch.activity.TWMainActivity;

/** Job 1: the launch screen's dialogs, the config statuses, fetch errors, offline, the saved source and the launch count. */
public class LaunchStatusTest extends AppTestBase {

    /** The main screen the splash opened, once it opened one. */
    private static String openedScreen(SplashActivity splash) {
        // waitForStarted waits until the splash has started an intent, and the tests compare its
        // class name, for example GGMainActivity by default or for an out-of-range source index
        // such as 7.
        return waitForStarted(splash).getComponent().getClassName();
    }

    /** An accepted launch whose config is served with the given app_status. */
    private SplashActivity launchWithStatus(String status) {
        // The status travels as a query parameter, so the served config carries it as its
        // app_status; the property is set before launchAccepted so that launch fetches this URL.
        System.setProperty("topanime.config.url", base + "/app_config.json?status=" + status);
        return launchAccepted();
    }

    @Test
    public void withoutPermissionPrivacyThenStorageDialogThenGrantFetchesConfig() {
        SplashActivity splash = launch();
        // Privacy is the first dialog; accepting it is what brings up the storage dialog checked
        // next.
        clickPositive((AlertDialog) ShadowDialog.getLatestDialog()); // privacy

        AlertDialog storage = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(messageOf(storage).contains("external storage"));
        clickPositive(storage);
        // The system is asked for the write permission; its answer fetches the config.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with this action, so
        // nextStarted consumes it here before the main screen intent is looked for.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(splash).getAction());

        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result callback is called by hand with request code 2, and the grant just above
        // makes a later permission check by the activity see the permission as granted.
        splash.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(GGMainActivity.class.getName(), openedScreen(splash));
        // CONFIG holds the fetched JSON as text, so this substring shows the config served without
        // a status query was stored, with ONLINE as its app_status.
        assertTrue(PrefsHelper.getString(context, "CONFIG").contains("\"app_status\":\"ONLINE\""));

        // The accepted privacy is remembered: the next launch shows no dialog and goes straight on.
        ShadowDialog.reset();
        SplashActivity again = launch();
        assertEquals(GGMainActivity.class.getName(), openedScreen(again));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void maintenanceShowsTheInfoAndGoesOnAfterOk() {
        SplashActivity splash = launchWithStatus("MAINTENANCE");
        // The dialog appears only after the asynchronous fetch ends; until OK is pressed no
        // activity has been started.
        AlertDialog dialog = waitForDialog();
        assertEquals("The servers are under maintenance. Please come back later.", messageOf(dialog));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // The maintenance config is stored even though the main screen has not been opened yet.
        assertTrue(PrefsHelper.getString(context, "CONFIG").contains("MAINTENANCE"));

        clickPositive(dialog);
        // OK on the maintenance dialog opens the default main screen and finishes the splash.
        assertEquals(GGMainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void updateOpensTheInfoUrlAndNeverTheMainScreen() {
        SplashActivity splash = launchWithStatus("UPDATE");
        AlertDialog dialog = waitForDialog();
        assertEquals("A new version of the app is out. Please update to go on.", messageOf(dialog));

        clickPositive(dialog);
        Intent view = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(base + "/info"), view.getData());
        // The view intent is the only one started: no main screen follows it, and the splash stays
        // open.
        assertNull(nextStarted(splash));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void demoAndFetchErrorsGoStraightOn() throws Exception {
        // DEMO behaves like ONLINE at launch: no dialog, and the main screen opens.
        assertEquals(GGMainActivity.class.getName(), openedScreen(launchWithStatus("DEMO")));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(PrefsHelper.getString(context, "CONFIG").contains("\"app_status\":\"DEMO\""));

        // CONFIG is emptied first so the final check shows a failed fetch writes nothing, instead
        // of seeing the DEMO config left by the launch above.
        PrefsHelper.putString(context, "CONFIG", "");
        // A path with no config behind it makes the fetch fail.
        System.setProperty("topanime.config.url", base + "/no_such_config.json");
        SplashActivity splash = launchAccepted();
        assertEquals(GGMainActivity.class.getName(), openedScreen(splash));
        assertTrue(splash.isFinishing());
        assertEquals("", PrefsHelper.getString(context, "CONFIG"));
    }

    @Test
    public void aStatusTheAppDoesNotKnowDoesNothing() {
        SplashActivity splash = launchWithStatus("RETIRED");
        // An unknown status is still stored; waiting on CONFIG is the only sign the fetch has
        // ended, since no dialog or screen follows.
        waitUntil(() -> PrefsHelper.getString(context, "CONFIG").contains("RETIRED"));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(nextStarted(splash));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void offlineShowsTheToastAndStays() {
        // A null active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        SplashActivity splash = launch();
        // Idling the main looper runs the posted work, so the toast exists before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(nextStarted(splash));
        assertFalse(splash.isFinishing());
        // Offline opens are counted too.
        assertEquals(1, PrefsHelper.getInt(context, "SP_NUM_OF_OPEN_APP"));
    }

    @Test
    public void savedSourceIndexPicksTheMainScreenAndABadOneFallsBackToGogo() {
        // Index 1 opens TWMainActivity without any raised launch count.
        PrefsHelper.putInt(context, PrefsHelper.SOURCE_KEY, 1);
        assertEquals(TWMainActivity.class.getName(), openedScreen(launchAccepted()));

        // Manga sources exist once the app was opened more than ten times.
        setLaunchCount(10);
        // Index 3 opens MNMainActivity once the launch count allows manga sources.
        PrefsHelper.putInt(context, PrefsHelper.SOURCE_KEY, 3);
        assertEquals(MNMainActivity.class.getName(), openedScreen(launchAccepted()));

        // Index 7 has no source behind it, so the splash falls back to GGMainActivity.
        PrefsHelper.putInt(context, PrefsHelper.SOURCE_KEY, 7);
        assertEquals(GGMainActivity.class.getName(), openedScreen(launchAccepted()));
    }

    @Test
    public void anOpenFromTheLauncherIsCountedOnce() {
        SplashActivity splash = launchAccepted();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The main screen gets the very intent the splash started, as a launcher open would; the
        // count stays at 1, so that open is not counted a second time.
        start(GGMainActivity.class, nextStarted(splash));
        assertEquals(1, PrefsHelper.getInt(context, "SP_NUM_OF_OPEN_APP"));
    }

    @Test
    public void anOpenStraightOnAMainScreenIsCounted() throws Exception {
        // storeConfig("") stores the config served without a query, which lets the main screen
        // start directly without the splash.
        storeConfig("");
        start(GGMainActivity.class, null);
        assertEquals(1, PrefsHelper.getInt(context, "SP_NUM_OF_OPEN_APP"));
    }
}
