/*
 * Before each test, favourites one item from each of four sources by opening its detail screen and
 * tapping the favourite menu item; the tests then open the favourites fragment from the drawer of
 * the gogo main screen. They check the titles and source labels in favouriting order, that tapping
 * each row starts that source's detail screen with its url, and that a favourite removed in its
 * detail screen is gone once the main screen resumes. DETAILS and urls are index-aligned, and that
 * same order is expected in the list.
 */
package io.mivelia.topanime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.mivelia.topanime.gogo.activity.GGDetailActivity;
import io.mivelia.topanime.gogo.activity.GGMainActivity;
import io.mivelia.topanime.gogo.ui.favorite.FavoriteFragment;
import io.mivelia.topanime.mangakatana.activity.MKDetailActivity;
import io.mivelia.topanime.thewatch.activity.TWDetailActivity;
import io.mivelia.topanime.vidstreaming.activity.VSDetailActivity;

/** Job 8: the favourites screen lists the favourites of every source and opens the detail of each one's source. */
public class FavoritesTest extends AppTestBase {

    /**
     * Index i here pairs with urls.get(i) and with row i of the favourites list.
     */
    private static final List<Class<? extends Activity>> DETAILS = Arrays.asList(GGDetailActivity.class,
            TWDetailActivity.class, VSDetailActivity.class, MKDetailActivity.class);
    private List<String> urls;

    @Before
    public void favouritesOfFourSources() throws Exception {
        storeConfig("");
        // more than ten launches: the manga sources are on
        setLaunchCount(11);
        urls = Arrays.asList(base + "/gogo/anime/star-blade", base + "/thewatch/anime/moon-guard",
                base + "/vidstreaming/anime/river-song", base + "/mangakatana/manga/glass-city");
        // Each toast must read "Added To Favorite", which shows each item was not yet a favourite.
        for (int i = 0; i < DETAILS.size(); i++) {
            toggleFavourite(DETAILS.get(i), urls.get(i), "Added To Favorite");
        }
    }

    /** Opens the detail screen of url, waits for it to load and taps its favourite menu item. */
    private static void toggleFavourite(Class<? extends Activity> detailCls, String url, String toast) {
        shadowOf(openDetail(detailCls, url)).clickMenuItem(R.id.favorite_item);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static RecyclerView favouritesList(Activity main) {
        return listOf(openDrawer(main, R.id.nav_favorite, FavoriteFragment.class));
    }

    private static void assertListed(RecyclerView list, List<String> titles, List<String> sources) {
        // Titles are compared after trimming, so surrounding whitespace in the row text does not
        // fail the check; source labels must match exactly.
        assertEquals(titles, texts(list, R.id.tvTitle).stream().map(String::trim).collect(Collectors.toList()));
        assertEquals(sources, texts(list, R.id.tvSource));
    }

    @Test
    public void listsEveryFavouriteAndOpensTheDetailOfItsSource() {
        GGMainActivity main = start(GGMainActivity.class, null);
        RecyclerView list = favouritesList(main);
        assertListed(list, Arrays.asList("Star Blade", "Moon Guard", "River Song", "Glass City"),
                Arrays.asList("A_GOGO", "A_THEWATCH", "A_VIDSTREAMING", "M_KATANA"));
        for (int i = 0; i < DETAILS.size(); i++) {
            // Tapping row i must start DETAILS.get(i) with urls.get(i), so each source opens its
            // own detail screen.
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertStarted(main, DETAILS.get(i), urls.get(i));
        }
    }

    @Test
    public void aFavouriteRemovedInItsDetailLeavesTheListOnResume() {
        // A controller is kept so the test can drive pause, stop and resume of the main screen
        // itself.
        ActivityController<GGMainActivity> controller = Robolectric.buildActivity(GGMainActivity.class, null).setup();
        RecyclerView list = favouritesList(controller.get());
        // Row 1 is Moon Guard, so the opened intent carries thewatch's url.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = nextStarted(controller.get());
        // The main screen is stopped before the detail screen changes the favourites, as when a
        // user leaves it.
        controller.pause().stop();
        toggleFavourite(TWDetailActivity.class, opened.getStringExtra("url"), "Removed From Favorite");
        // Only after the resume must the same list view drop Moon Guard and keep the other three
        // in order.
        controller.restart().start().resume();
        assertListed(waitForItems(list), Arrays.asList("Star Blade", "River Song", "Glass City"),
                Arrays.asList("A_GOGO", "A_VIDSTREAMING", "M_KATANA"));
    }
}
