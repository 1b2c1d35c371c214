/*
 * Walks the source spinner through every main screen. SCREENS is in spinner order, so a spinner
 * position is both an index into SCREENS and the class the next intent must name. Each step starts
 * a screen from the intent the previous screen started, following the chain a user would take, and
 * a final launch checks the last pick was saved.
 */
package io.mivelia.topanime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;

import common.PrefsHelper;
import io.mivelia.topanime.gogo.activity.GGMainActivity;
import io.mivelia.topanime.mangakatana.activity.MKMainActivity;
import io.mivelia.topanime.manganelo.activity.MNMainActivity;
import io.mivelia.topanime.thewatch.activity.TWMainActivity;
import io.mivelia.topanime.vidstreaming.activity.VSMainActivity;

/** Job 2: the spinner of every main screen switches source, and the choice is remembered. */
public class SourceSwitchTest extends AppTestBase {

    private static final Class<?>[] SCREENS = {GGMainActivity.class, TWMainActivity.class, VSMainActivity.class,
            MNMainActivity.class, MKMainActivity.class};

    @SuppressWarnings("unchecked")
    private static Activity startScreen(Intent intent) throws Exception {
        // The class to start is rebuilt from the intent's component name, so any screen an earlier
        // switch named can be started.
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    private static int sourcesListed(Class<? extends Activity> screen) {
        // Each call starts a fresh screen and counts its spinner entries.
        return ((Spinner) start(screen, null).findViewById(R.id.spinner)).getCount();
    }

    @Test
    public void everyMainScreenSwitchesSourceAndTheChoiceIsRestored() throws Exception {
        storeConfig("");
        setLaunchCount(11);
        // A count of 11 together with SHOW_MANGA set lists all five sources, as the second test
        // shows.
        PrefsHelper.putBoolean(context, "SHOW_MANGA", true);

        // Each screen switches once: gogo -> vidstreaming -> mangakatana -> thewatch -> manganelo -> vidstreaming.
        int[] order = {0, 2, 4, 1, 3, 2};
        Intent intent = new Intent(context, GGMainActivity.class);
        // Five switches for six entries: order[k] is the current screen and order[k + 1] its pick;
        // for k = 0, GGMainActivity at position 0 picks 2 and VSMainActivity must be started.
        for (int k = 0; k + 1 < order.length; k++) {
            Activity screen = startScreen(intent);
            Spinner spinner = screen.findViewById(R.id.spinner);
            // Each screen preselects its own position in the spinner.
            assertEquals(SCREENS[order[k]].getSimpleName(), order[k], spinner.getSelectedItemPosition());

            spinner.setSelection(order[k + 1]);
            // Idling runs the selection listener, which starts the next screen and finishes this
            // one.
            shadowOf(Looper.getMainLooper()).idle();
            intent = nextStarted(screen);
            assertEquals(SCREENS[order[k]].getSimpleName(), SCREENS[order[k + 1]].getName(),
                    intent.getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }

        // The next launch opens the source picked last.
        assertEquals(VSMainActivity.class.getName(), waitForStarted(launchAccepted()).getComponent().getClassName());
    }

    @Test
    public void spinnerListsThreeSourcesFiveAfterTenLaunchesAndOneInDemo() throws Exception {
        storeConfig("");
        setLaunchCount(10);
        assertEquals(3, sourcesListed(TWMainActivity.class));

        setLaunchCount(11);
        PrefsHelper.putBoolean(context, "SHOW_MANGA", true);
        assertEquals(5, sourcesListed(TWMainActivity.class));

        storeConfig("?status=DEMO");
        setLaunchCount(0);
        // DEMO lists one source even at a launch count of 0.
        assertEquals(1, sourcesListed(GGMainActivity.class));
    }
}
