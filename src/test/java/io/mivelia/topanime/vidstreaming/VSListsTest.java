/*
 * Runs the vidstreaming screens against pages from the test server, after each test stores an
 * empty config. The start destination, recently added raw, is checked first. Each drawer list must
 * then open its first row in VSDetailActivity and page and refresh through its "?page=" URL. Other
 * tests open each list offline and refresh it once online, and open the detail screen offline.
 */
package io.mivelia.topanime.vidstreaming;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import io.mivelia.topanime.AppTestBase;
import io.mivelia.topanime.R;
import io.mivelia.topanime.vidstreaming.activity.VSDetailActivity;
import io.mivelia.topanime.vidstreaming.activity.VSMainActivity;
import io.mivelia.topanime.vidstreaming.ui.VSPopularAnimeFragment;
import io.mivelia.topanime.vidstreaming.ui.VSRecentlyAddedDubFragment;
import io.mivelia.topanime.vidstreaming.ui.VSRecentlyAddedRawFragment;

/** Job 3 for vidstreaming: every drawer list (page, scroll paging, pull to refresh, open); the detail screen offline. */
public class VSListsTest extends AppTestBase {

    @Test
    public void listsLoadPageOneAskForTheNextOnScrollRestartOnRefreshAndOpenTheDetail() throws Exception {
        storeConfig("");
        VSMainActivity main = start(VSMainActivity.class, new Intent());
        // the main screen's start destination (recently added raw) lists the raw page
        assertEquals(Arrays.asList("Old Tower"), titles(listOf(currentFragment(main))));

        // Columns: drawer item, fragment class, page URL prefix ending in "page=", page 1 titles,
        // and the first row's slug.
        Object[][] lists = {
                {R.id.nav_recently_added_raw_vs, VSRecentlyAddedRawFragment.class, "/vidstreaming/recently-added-raw?page=",
                        Arrays.asList("Old Tower"), "old-tower"},
                {R.id.nav_recently_added_dub_vs, VSRecentlyAddedDubFragment.class, "/vidstreaming/recently-added-dub?page=",
                        Arrays.asList("Robo School"), "robo-school"},
                {R.id.nav_popular_anime_vs, VSPopularAnimeFragment.class, "/vidstreaming/popular?page=",
                        Arrays.asList("River Song", "Robo School", "Old Tower"), "river-song"}};
        for (Object[] l : lists) {
            Fragment f = openDrawer(main, (int) l[0], (Class<?>) l[1]);
            RecyclerView list = listOf(f);
            assertEquals(l[3], titles(list));
            list.getChildAt(0).performClick();
            assertStarted(main, VSDetailActivity.class, base + "/vidstreaming/anime/" + l[4]);
            // base + l[2] gives the full prefix, e.g. base + "/vidstreaming/popular?page=", to
            // which the paging check adds page numbers.
            assertPagesAndRefreshes(f, base + l[2], (List<?>) l[3]);
        }
    }

    @Test
    public void listsOpenedOfflineLoadOnRefreshOnceOnline() throws Exception {
        storeConfig("");
        VSMainActivity main = start(VSMainActivity.class, new Intent());
        Object[][] lists = {
                {R.id.nav_recently_added_raw_vs, Arrays.asList("Old Tower")},
                {R.id.nav_recently_added_dub_vs, Arrays.asList("Robo School")},
                {R.id.nav_popular_anime_vs, Arrays.asList("River Song", "Robo School", "Old Tower")}};
        for (Object[] l : lists) {
            // The same main activity is reused; each list must show its page 1 once refreshed
            // online.
            assertEquals(l[1], titles(listOf(openOfflineThenRefresh(main, (int) l[0]))));
        }
    }

    @Test
    public void detailOpenedOfflineHidesItsSpinnerAndAsksToCheckTheConnection() throws Exception {
        storeConfig("");
        // Offline before the start, so the detail's first load fails and assertToldOffline checks
        // the screen's response.
        offline();
        assertToldOffline(start(VSDetailActivity.class,
                new Intent().putExtra("url", base + "/vidstreaming/anime/river-song")));
    }
}
