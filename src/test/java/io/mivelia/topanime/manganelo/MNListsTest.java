/*
 * Runs the manganelo screens against pages from the test server, with source number 3 stored
 * before each test. Four drawer lists (latest, hot, newest, filter) must each page, refresh, list
 * page 1 only once when refreshed during a load, and open Ink Dragon, which comes first in every
 * order. Further tests cover lists opened offline, search, each filter spinner, and a filter
 * chosen while a refresh runs. That last test holds AsyncTask runnables back until both loads
 * exist. The episode screen is also checked when no manga is stored.
 */
package io.mivelia.topanime.manganelo;

import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import common.HtmlLoadTask;
import common.PrefsHelper;

import io.mivelia.topanime.AppTestBase;
import io.mivelia.topanime.R;
import io.mivelia.topanime.manganelo.activity.MNDetailActivity;
import io.mivelia.topanime.manganelo.activity.MNEpisodeActivity;
import io.mivelia.topanime.manganelo.activity.MNMainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Jobs 3 and 4 for manganelo: the drawer's lists, search and filters of MNMainActivity; its episode screen. */
public class MNListsTest extends AppTestBase {

    /**
     * Same preferences as the mangakatana tests except the source number, 3, which picks
     * manganelo's screens.
     */
    @Before
    public void mangaUnlocked() throws Exception {
        storeConfig("");
        setLaunchCount(11);
        PrefsHelper.putInt(context, PrefsHelper.SOURCE_KEY, 3);
    }

    /**
     * Columns: drawer item, then page 1's two titles, then the one title page 2 adds; newest swaps
     * Tea House and Pocket Hero.
     */
    @Test
    public void eachDrawerListPagesRefreshesAndOpensItsItem() throws Exception {
        // drawer entry, page 1 and page 2 as the stand-in serves them (two a page); the filter's
        // first list is all genres and statuses in "latest" order
        Object[][] entries = {
                {R.id.nav_latest_mn, "Ink Dragon", "Tea House", "Pocket Hero"},
                {R.id.nav_hot_mn, "Ink Dragon", "Tea House", "Pocket Hero"},
                {R.id.nav_newest_mn, "Ink Dragon", "Pocket Hero", "Tea House"},
                {R.id.nav_filter_mn, "Ink Dragon", "Tea House", "Pocket Hero"},
        };
        for (Object[] e : entries) {
            MNMainActivity main = start(MNMainActivity.class, null);
            Fragment f = openDrawer(main, (int) e[0]);
            RecyclerView list = listOf(f);
            assertAppendsPagesAndRefreshes(list, Arrays.asList(e[1], e[2]), Arrays.asList(e[1], e[2], e[3]));
            // After paging, a refresh that starts while a load runs must end with page 1's two
            // titles, listed once.
            assertRefreshWhileLoadingListsOnce(f, Arrays.asList(e[1], e[2]));
            list.getChildAt(0).performClick();
            // Row 0 is Ink Dragon in all four orders, so every click expects the ink-dragon detail
            // URL.
            assertStarted(main, MNDetailActivity.class, base + "/manganelo/manga/ink-dragon");
        }
    }

    @Test
    public void eachDrawerListOpenedOfflineLoadsOnRefreshOnceOnline() throws Exception {
        Object[][] entries = {
                {R.id.nav_latest_mn, Arrays.asList("Ink Dragon", "Tea House")},
                {R.id.nav_hot_mn, Arrays.asList("Ink Dragon", "Tea House")},
                {R.id.nav_newest_mn, Arrays.asList("Ink Dragon", "Pocket Hero")},
                {R.id.nav_filter_mn, Arrays.asList("Ink Dragon", "Tea House")},
        };
        for (Object[] e : entries) {
            // Each list, opened offline and refreshed once online, must show exactly its page 1.
            assertEquals(e[1], titles(listOf(openOfflineThenRefresh(start(MNMainActivity.class, null), (int) e[0]))));
        }
    }

    @Test
    public void searchListsTheMatchesAndABlankQuerySearchesNothing() throws Exception {
        // Lower-case words are searched for while the title is "Pocket Hero", so the match must
        // ignore case.
        assertSearchFinds(openDrawer(start(MNMainActivity.class, null), R.id.nav_search), "pocket hero",
                Arrays.asList("Pocket Hero"), MNDetailActivity.class, base + "/manganelo/manga/pocket-hero");
    }

    @Test
    public void eachFilterSpinnerReloadsTheListWithItsChoice() {
        // spinner, position chosen (config filter lists), what the stand-in then lists on page 1
        Object[][] cases = {
                {R.id.spinnerGenres, 2, Arrays.asList("Pocket Hero")},            // comedy
                {R.id.spinnerStatus, 2, Arrays.asList("Tea House")},              // completed
                {R.id.spinnerOrderby, 3, Arrays.asList("Ink Dragon", "Pocket Hero")}, // A-Z
        };
        // Each case begins from a fresh screen whose unfiltered page 1 is checked first, so only
        // the chosen spinner changes the result.
        for (Object[] c : cases) {
            MNMainActivity main = start(MNMainActivity.class, null);
            RecyclerView list = listOf(openDrawer(main, R.id.nav_filter_mn));
            assertEquals(Arrays.asList("Ink Dragon", "Tea House"), titles(list));
            ((Spinner) main.findViewById((int) c[0])).setSelection((int) c[1]);
            assertShowsTitles((List<?>) c[2], list);
        }
    }

    @Test
    public void aFilterChosenWhileARefreshRunsListsOnlyItsChoice() throws Exception {
        MNMainActivity main = start(MNMainActivity.class, null);
        Fragment f = openDrawer(main, R.id.nav_filter_mn);
        RecyclerView list = listOf(f);
        // Robolectric's paused AsyncTask shadow hands each task's work to this executor, so the
        // runnables pile up here unrun and neither load can finish before both have started.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        pullToRefresh(list);
        // The refresh's task is kept so the test can wait on this task specifically after both
        // loads run.
        HtmlLoadTask refreshing = loadTask(f);
        ((Spinner) main.findViewById(R.id.spinnerStatus)).setSelection(2); // completed
        // Two held runnables prove the refresh and the status filter's load were both requested
        // before either ran.
        waitUntil(() -> held.size() == 2);
        // The default executor is restored first, so tasks started later in the test run normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Both loads go to the thread pool, where they may finish in either order; the refresh's
        // result must not show.
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        waitUntil(() -> refreshing.getStatus() == AsyncTask.Status.FINISHED);
        loadFinished(f);
        // Only the completed filter's single title may be listed, with nothing left from the
        // refresh.
        assertEquals(Arrays.asList("Tea House"), titles(waitForItems(list)));
    }

    @Test
    public void episodeScreenWithNoStoredMangaOpensEmpty() {
        MNEpisodeActivity episodes = start(MNEpisodeActivity.class, null);
        // Started with no intent extras and nothing stored, the episode screen must show zero rows
        // rather than fail.
        assertEquals(0, ((RecyclerView) episodes.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
