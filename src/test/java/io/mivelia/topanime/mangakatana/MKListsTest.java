/*
 * Runs the mangakatana screens against pages from the test server, starting MKMainActivity afresh
 * in each case. Each drawer list (latest, newest, filter) must show page 1, append page 2 when
 * scrolled to the end, reload on pull to refresh and open the first row in MKDetailActivity. Other
 * tests race a second end-of-list signal, a refresh or a filter change against a running load,
 * open a list offline, and tap a row after its list was cleared. The rest cover search, each
 * filter spinner, and the chapter dialog, which stores the manga under DETAIL_MK before starting
 * MKWebActivity.
 */
package io.mivelia.topanime.mangakatana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import common.HtmlLoadTask;
import common.PrefsHelper;

import io.mivelia.topanime.AppTestBase;
import io.mivelia.topanime.R;
import io.mivelia.topanime.base.adapter.ListAdapter;
import io.mivelia.topanime.data.AnimeData;
import io.mivelia.topanime.mangakatana.activity.MKDetailActivity;
import io.mivelia.topanime.mangakatana.activity.MKMainActivity;
import io.mivelia.topanime.mangakatana.activity.MKWebActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 3 and 4 for mangakatana (the drawer's lists, search and filters of MKMainActivity), and
 * MKDetailActivity started from a list's click (issue 4).
 */
public class MKListsTest extends AppTestBase {

    /**
     * JUnit runs this before each test, so every test starts from the same preferences: an empty
     * stored config, a launch count of 11 and source number 4 under PrefsHelper.SOURCE_KEY.
     */
    @Before
    public void mangaUnlocked() throws Exception {
        storeConfig("");
        setLaunchCount(11);
        PrefsHelper.putInt(context, PrefsHelper.SOURCE_KEY, 4);
    }

    /**
     * Each entry is a drawer item followed by three titles: the first two are page 1, and the
     * third is what page 2 adds.
     */
    @Test
    public void eachDrawerListPagesRefreshesAndOpensItsItem() throws Exception {
        // drawer entry, page 1 and page 2 as the stand-in serves them (two a page); the filter's
        // first list is all genres, statuses and chapter counts in "latest" order
        Object[][] entries = {
                {R.id.nav_latest_mk, "Glass City", "Night Runner", "Cloud Bakery"},
                {R.id.nav_newest_mk, "Glass City", "Cloud Bakery", "Night Runner"},
                {R.id.nav_filter_mk, "Glass City", "Night Runner", "Cloud Bakery"},
        };
        // Each entry gets its own MKMainActivity, so the paging or scroll position of one list
        // does not carry into the next.
        for (Object[] e : entries) {
            MKMainActivity main = start(MKMainActivity.class, null);
            RecyclerView list = listOf(openDrawer(main, (int) e[0]));
            // The paged list must grow from two titles to three, so page 2 adds a single title
            // after the first two, in order.
            assertAppendsPagesAndRefreshes(list, Arrays.asList(e[1], e[2]), Arrays.asList(e[1], e[2], e[3]));
            // Every entry lists Glass City first, which is why each click expects the glass-city
            // detail URL.
            list.getChildAt(0).performClick();
            assertStarted(main, MKDetailActivity.class, base + "/mangakatana/manga/glass-city");
        }
    }

    /**
     * Newest puts Cloud Bakery second, so its page 1 differs from the shared page1 used for latest
     * and filter.
     */
    @Test
    public void aReloadOrAStopAtTheEndWhileALoadRunsListsEachPageOnce() throws Exception {
        List<String> page1 = Arrays.asList("Glass City", "Night Runner");
        Object[][] entries = {{R.id.nav_latest_mk, page1}, {R.id.nav_filter_mk, page1},
                {R.id.nav_newest_mk, Arrays.asList("Glass City", "Cloud Bakery")}};
        for (Object[] e : entries) {
            Fragment f = openDrawer(start(MKMainActivity.class, null), (int) e[0]);
            RecyclerView list = listOf(f);
            // Two end-of-list signals arrive before the first load finishes; the pageOf check
            // expects 2, so the second signal must not also request page 3.
            stopAtEnd(list);
            stopAtEnd(list);
            loadFinished(f);
            assertEquals(2, pageOf(f));
            // With page 2 settled, a refresh started during a load must still show page 1 once and
            // not twice.
            assertRefreshWhileLoadingListsOnce(f, (List<?>) e[1]);
        }
        // a filter chosen while a pull to refresh still loads
        MKMainActivity main = start(MKMainActivity.class, null);
        Fragment f = openDrawer(main, R.id.nav_filter_mk);
        RecyclerView list = listOf(f);
        pullToRefresh(list);
        // The refresh's task is kept here so the test can wait for that task itself, not merely
        // for any load, before checking.
        HtmlLoadTask first = loadTask(f);
        Spinner genres = main.findViewById(R.id.spinnerGenres);
        // The listener is called directly with position 0, the choice already on screen, so a
        // second load for the same filter starts while the refresh's task still runs.
        genres.getOnItemSelectedListener().onItemSelected(genres, null, 0, 0);
        waitUntil(() -> first.getStatus() == AsyncTask.Status.FINISHED);
        loadFinished(f);
        // A list filled by both loads would hold four titles; exactly page 1's two are expected.
        assertEquals(page1, titles(waitForItems(list)));
    }

    @Test
    public void aListOpenedOfflineLoadsOnAPullToRefreshOnceOnlineAndTheDetailSaysItIsOffline() throws Exception {
        Object[][] entries = {{R.id.nav_latest_mk, "Night Runner"}, {R.id.nav_newest_mk, "Cloud Bakery"}};
        for (Object[] e : entries) {
            Fragment f = openOfflineThenRefresh(start(MKMainActivity.class, null), (int) e[0]);
            // Once online, the pull to refresh must fill the list with page 1: Glass City and the
            // entry's second title.
            assertEquals(Arrays.asList("Glass City", e[1]), titles(listOf(f)));
        }
        // Going offline before starting the detail means its first load fails, and
        // assertToldOffline checks how the screen reports that.
        offline();
        assertToldOffline(start(MKDetailActivity.class, new Intent().putExtra("url", base + "/mangakatana/manga/glass-city")));
    }

    @Test
    public void aRowTappedRightAfterTheListWasClearedOpensNothing() {
        MKMainActivity main = start(MKMainActivity.class, null);
        RecyclerView list = listOf(openDrawer(main, R.id.nav_latest_mk));
        // The row view is taken before the adapter is cleared, so the click lands on a view whose
        // position no longer has an item.
        View row = list.getChildAt(0);
        ((ListAdapter) list.getAdapter()).clear();
        row.performClick();
        // A null next activity means the click on the stale row started nothing.
        assertNull(nextStarted(main));
    }

    @Test
    public void searchListsTheMatchesAndABlankQuerySearchesNothing() throws Exception {
        Fragment f = openDrawer(start(MKMainActivity.class, null), R.id.nav_search);
        // The query is lower case while the title is "Night Runner", so the match must not depend
        // on case.
        assertSearchFinds(f, "night runner", Arrays.asList("Night Runner"), MKDetailActivity.class,
                base + "/mangakatana/manga/night-runner");

        // "glass" is sent while the first search may still run; only its single match may end up
        // listed.
        assertASecondQueryListsOnlyItsMatches(f, "night runner", "glass", Arrays.asList("Glass City"));
    }

    @Test
    public void eachFilterSpinnerReloadsTheListWithItsChoice() {
        // spinner, position chosen (config filter lists), what the stand-in then lists on page 1
        Object[][] cases = {
                {R.id.spinnerGenres, 1, Arrays.asList("Night Runner")},                // action
                {R.id.spinnerStatus, 1, Arrays.asList("Glass City", "Cloud Bakery")},  // ongoing
                {R.id.spinnerOrderby, 2, Arrays.asList("Cloud Bakery", "Glass City")}, // A-Z
                {R.id.spinnerChapter, 2, Arrays.asList("Glass City")},                 // 3+ chapters
        };
        // Each case starts from a fresh screen and checks the unfiltered page 1 first, so any
        // change of titles comes from the one spinner alone.
        for (Object[] c : cases) {
            MKMainActivity main = start(MKMainActivity.class, null);
            RecyclerView list = listOf(openDrawer(main, R.id.nav_filter_mk));
            assertEquals(Arrays.asList("Glass City", "Night Runner"), titles(list));
            ((Spinner) main.findViewById((int) c[0])).setSelection((int) c[1]);
            // The A-Z case shows only two titles because only page 1, two items, is listed.
            assertShowsTitles((List<?>) c[2], list);
        }
    }

    @Test
    public void detailOpenedFromTheListShowsTheMangaAndOpensAChapter() {
        MKMainActivity main = start(MKMainActivity.class, null);
        // Glass City is row 0 of the latest list, so this opens its detail.
        listOf(openDrawer(main, R.id.nav_latest_mk)).getChildAt(0).performClick();
        MKDetailActivity detail = openDetail(MKDetailActivity.class, nextStarted(main));
        assertEquals("Glass City", ((TextView) detail.findViewById(R.id.tvItem)).getText().toString());
        // trim() keeps whitespace around the summary text from failing the check.
        assertEquals("A city made of glass.", ((TextView) detail.findViewById(R.id.tvSum)).getText().toString().trim());

        ListView names = chapterDialog(detail);
        // The dialog lists chapters newest first: Chapter 3 at position 0 down to Chapter 1 at 2.
        assertEquals(Arrays.asList("Chapter 3", "Chapter 2", "Chapter 1"),
                Arrays.asList(names.getItemAtPosition(0), names.getItemAtPosition(1), names.getItemAtPosition(2)));
        // Position 1 is "Chapter 2", matching the chapter/glass-city/2 URL expected below.
        clickItem(names, 1);

        AnimeData stored = PrefsHelper.read(context, "DETAIL_MK", AnimeData.class);
        assertEquals("Glass City", stored.name);
        // Three stored episodes match the three chapters listed in the dialog.
        assertEquals(3, stored.episodes.size());
        assertStarted(detail, MKWebActivity.class, base + "/mangakatana/chapter/glass-city/2");
    }
}
