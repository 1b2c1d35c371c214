/*
 * Runs the gogo main screen's drawer lists, search and offline handling. Table rows hold a drawer
 * id, the fragment class, the expected titles and the expected target URL, so one loop body checks
 * several lists. The paged lists open an anime's detail, the recent lists open the latest episode
 * in the player, and paging, refresh and one-load-at-a-time are checked through shared helpers
 * given the page URL prefix and page-one titles. All lists read pages served under base + "/gogo".
 */
package io.mivelia.topanime.gogo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import common.HtmlLoadTask;
import io.mivelia.topanime.AppTestBase;
import io.mivelia.topanime.R;
import io.mivelia.topanime.gogo.activity.GGDetailActivity;
import io.mivelia.topanime.gogo.activity.GGEpisodeActivity;
import io.mivelia.topanime.gogo.activity.GGMainActivity;
import io.mivelia.topanime.gogo.activity.GGWebActivity;
import io.mivelia.topanime.gogo.ui.movies.MoviesFragment;
import io.mivelia.topanime.gogo.ui.newseason.NewSeasonFragment;
import io.mivelia.topanime.gogo.ui.popular.PopularFragment;
import io.mivelia.topanime.gogo.ui.recentdub.RecentDubFragment;
import io.mivelia.topanime.gogo.ui.recentrelease.RecentReleaseFragment;
import io.mivelia.topanime.gogo.ui.search.SearchFragment;

/** Job 3 and 4 for gogo: the drawer's lists (page, scroll paging, pull to refresh, open) and the search. */
public class GGListsTest extends AppTestBase {

    @Test
    public void pagedListsLoadPageOneAskForTheNextOnScrollRestartOnRefreshAndOpenTheDetail() throws Exception {
        storeConfig("");
        // The start destination loads its list before any drawer item is picked.
        GGMainActivity main = start(GGMainActivity.class, new Intent());
        // the main screen's start destination lists the new season
        assertEquals(Arrays.asList("Star Blade"), titles(listOf(currentFragment(main))));

        // Each row: drawer id, fragment class, page URL prefix ending in page=, page-one titles,
        // and the slug of the first item's detail.
        Object[][] lists = {
                {R.id.nav_new_season, NewSeasonFragment.class, "/gogo/new-season?page=", Arrays.asList("Star Blade"), "star-blade"},
                {R.id.nav_movies, MoviesFragment.class, "/gogo/movies?page=", Arrays.asList("Iron Road The Movie"), "iron-road-movie"},
                {R.id.nav_popular, PopularFragment.class, "/gogo/popular?page=",
                        Arrays.asList("Star Blade", "Sunny Days", "Iron Road The Movie"), "star-blade"}};
        for (Object[] l : lists) {
            Fragment f = openDrawer(main, (int) l[0], (Class<?>) l[1]);
            RecyclerView list = listOf(f);
            assertEquals(l[3], titles(list));
            // Clicking the first item must open GGDetailActivity with that item's anime URL, such
            // as star-blade for Popular's first title.
            list.getChildAt(0).performClick();
            assertStarted(main, GGDetailActivity.class, base + "/gogo/anime/" + l[4]);
            assertPagesAndRefreshes(f, base + l[2], (List<?>) l[3]);
        }
    }

    @Test
    public void recentListsLoadRestartOnRefreshAndOpenTheLatestEpisode() throws Exception {
        storeConfig("");
        GGMainActivity main = start(GGMainActivity.class, new Intent());
        // Recent rows name the latest episode instead of a detail, such as episode 3 of
        // star-blade.
        Object[][] lists = {
                {R.id.nav_recent_release, RecentReleaseFragment.class, "Star Blade", "/gogo/watch/star-blade/3"},
                {R.id.nav_recent_dub, RecentDubFragment.class, "Sunny Days", "/gogo/watch/sunny-days/2"}};
        for (Object[] l : lists) {
            Fragment f = openDrawer(main, (int) l[0], (Class<?>) l[1]);
            RecyclerView list = listOf(f);
            assertEquals(Arrays.asList(l[2]), titles(list));
            list.getChildAt(0).performClick();
            assertStarted(main, GGWebActivity.class, base + l[3]);

            // Waiting before the refresh and again after it means the refresh starts only once the
            // first load has ended, and the titles are read from the reloaded list.
            loadFinished(f);
            pullToRefresh(list);
            loadFinished(f);
            assertEquals(Arrays.asList(l[2]), titles(waitForItems(list)));
        }
    }

    @Test
    public void searchListsMatchesOpensTheDetailAndIgnoresABlankQuery() throws Exception {
        storeConfig("");
        Fragment f = openDrawer(start(GGMainActivity.class, new Intent()), R.id.nav_search, SearchFragment.class);
        // The padded query is sent as keyword=sunny, so leading and trailing spaces are dropped.
        HtmlLoadTask task = assertSearchFinds(f, "  sunny ", Arrays.asList("Sunny Days"),
                GGDetailActivity.class, base + "/gogo/anime/sunny-days");
        assertEquals(base + "/gogo/search?keyword=sunny&page=1", urlOf(task));
    }

    @Test
    public void popularRunsOneLoadAtATimeWhenTheEndIsReachedTwiceOrARefreshComesDuringALoad() throws Exception {
        storeConfig("");
        Fragment f = openDrawer(start(GGMainActivity.class, new Intent()), R.id.nav_popular, PopularFragment.class);
        RecyclerView list = listOf(f);
        // Reaching the end twice before a load ends must leave the page at 2, not 3, so the second
        // reach starts no load.
        stopAtEnd(list);
        stopAtEnd(list);
        loadFinished(f);
        assertEquals(2, pageOf(f));
        assertRefreshWhileLoadingListsOnce(f, Arrays.asList("Star Blade", "Sunny Days", "Iron Road The Movie"));
    }

    @Test
    public void listsOpenedOfflineLoadOnAPullToRefreshOnceOnlineAndTheOtherScreensSayTheyAreOffline() throws Exception {
        storeConfig("");
        GGMainActivity main = start(GGMainActivity.class, new Intent());
        Object[][] lists = {
                {R.id.nav_recent_release, Arrays.asList("Star Blade")},
                {R.id.nav_recent_dub, Arrays.asList("Sunny Days")},
                {R.id.nav_movies, Arrays.asList("Iron Road The Movie")},
                {R.id.nav_popular, Arrays.asList("Star Blade", "Sunny Days", "Iron Road The Movie")},
                {R.id.nav_new_season, Arrays.asList("Star Blade")}};
        for (Object[] l : lists) {
            // Each list opened offline shows its titles after a pull to refresh once back online.
            assertEquals(l[1], titles(listOf(openOfflineThenRefresh(main, (int) l[0]))));
        }

        // the player, the detail and the episode list opened offline
        offline();
        for (Class<? extends Activity> cls : Arrays.asList(GGWebActivity.class, GGDetailActivity.class, GGEpisodeActivity.class)) {
            // The toast is reset each round so each screen's offline message is checked on its
            // own.
            ShadowToast.reset();
            assertToldOffline(start(cls, new Intent().putExtra("url", base + "/gogo/watch/star-blade/2")));
        }
    }
}
