package io.mivelia.topanime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import common.PrefsHelper;
import io.mivelia.topanime.gogo.activity.GGMainActivity;
import io.mivelia.topanime.manganelo.activity.MNMainActivity;
import io.mivelia.topanime.splash.SplashActivity;
import io.mivelia.topanime.thewatch.activity.TWMainActivity;

/** Job 1: the launch screen's dialogs, the config statuses, fetch errors, offline and the saved source. */
public class LaunchStatusTest extends AppTestBase {

    private SplashActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** A launch after the privacy dialog was accepted and the storage permission granted. */
    private SplashActivity launchAccepted() {
        PrefsHelper.putBoolean(context, PrefsHelper.PRIVACY_ACCEPTED_KEY, true);
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return launch();
    }

    private static AlertDialog waitForDialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The main screen the splash opened, once it opened one. */
    private static String openedScreen(SplashActivity splash) {
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return nextStarted(splash).getComponent().getClassName();
    }

    @Test
    public void withoutPermissionPrivacyThenStorageDialogThenGrantFetchesConfig() {
        SplashActivity splash = launch();
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog storage = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(storage).contains("external storage"));
        storage.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The system is asked for the write permission; its answer fetches the config.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(splash).getAction());

        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(GGMainActivity.class.getName(), openedScreen(splash));
        assertTrue(PrefsHelper.getString(context, "CONFIG").contains("\"app_status\":\"ONLINE\""));

        // The accepted privacy is remembered: the next launch shows no dialog and goes straight on.
        ShadowDialog.reset();
        SplashActivity again = launch();
        assertEquals(GGMainActivity.class.getName(), openedScreen(again));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void maintenanceShowsTheInfoAndGoesOnAfterOk() {
        System.setProperty("topanime.config.url", base + "/app_config.json?status=MAINTENANCE");
        SplashActivity splash = launchAccepted();
        AlertDialog dialog = waitForDialog();
        assertEquals("The servers are under maintenance. Please come back later.", message(dialog));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertTrue(PrefsHelper.getString(context, "CONFIG").contains("MAINTENANCE"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GGMainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void updateOpensTheInfoUrlAndNeverTheMainScreen() {
        System.setProperty("topanime.config.url", base + "/app_config.json?status=UPDATE");
        SplashActivity splash = launchAccepted();
        AlertDialog dialog = waitForDialog();
        assertEquals("A new version of the app is out. Please update to go on.", message(dialog));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(base + "/info"), view.getData());
        assertNull(nextStarted(splash));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void demoAndFetchErrorsGoStraightOn() throws Exception {
        System.setProperty("topanime.config.url", base + "/app_config.json?status=DEMO");
        assertEquals(GGMainActivity.class.getName(), openedScreen(launchAccepted()));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(PrefsHelper.getString(context, "CONFIG").contains("\"app_status\":\"DEMO\""));

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        for (String url : new String[]{base + "/no_such_config.json", "http://127.0.0.1:" + closedPort + "/app_config.json"}) {
            PrefsHelper.putString(context, "CONFIG", "");
            System.setProperty("topanime.config.url", url);
            SplashActivity splash = launchAccepted();
            assertEquals(url, GGMainActivity.class.getName(), openedScreen(splash));
            assertTrue(splash.isFinishing());
            assertEquals("", PrefsHelper.getString(context, "CONFIG"));
        }
    }

    @Test
    public void offlineShowsTheToastAndStays() {
        shadowOf((ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        SplashActivity splash = launch();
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
        PrefsHelper.putInt(context, PrefsHelper.SOURCE_KEY, 1);
        assertEquals(TWMainActivity.class.getName(), openedScreen(launchAccepted()));

        // Manga sources exist once the app was opened more than ten times.
        PrefsHelper.putInt(context, "SP_NUM_OF_OPEN_APP", 10);
        PrefsHelper.putInt(context, PrefsHelper.SOURCE_KEY, 3);
        assertEquals(MNMainActivity.class.getName(), openedScreen(launchAccepted()));

        PrefsHelper.putInt(context, PrefsHelper.SOURCE_KEY, 7);
        assertEquals(GGMainActivity.class.getName(), openedScreen(launchAccepted()));
    }
}
