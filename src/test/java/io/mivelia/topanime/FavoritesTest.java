package io.mivelia.topanime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import common.PrefsHelper;
import io.mivelia.topanime.gogo.activity.GGDetailActivity;
import io.mivelia.topanime.gogo.activity.GGMainActivity;
import io.mivelia.topanime.gogo.ui.favorite.FavoriteFragment;
import io.mivelia.topanime.mangakatana.activity.MKDetailActivity;
import io.mivelia.topanime.thewatch.activity.TWDetailActivity;
import io.mivelia.topanime.vidstreaming.activity.VSDetailActivity;

/** Job 8: the favourites screen lists the favourites of every source and opens the detail of each one's source. */
public class FavoritesTest extends AppTestBase {

    private String gogo, thewatch, vidstreaming, katana;

    @Before
    public void favouritesOfFourSources() throws Exception {
        storeConfig("");
        // more than ten launches: the manga sources are on
        PrefsHelper.putInt(context, "SP_NUM_OF_OPEN_APP", 11);
        gogo = base + "/gogo/anime/star-blade";
        thewatch = base + "/thewatch/anime/moon-guard";
        vidstreaming = base + "/vidstreaming/anime/river-song";
        katana = base + "/mangakatana/manga/glass-city";
        toggleFavourite(GGDetailActivity.class, gogo, "Added To Favorite");
        toggleFavourite(TWDetailActivity.class, thewatch, "Added To Favorite");
        toggleFavourite(VSDetailActivity.class, vidstreaming, "Added To Favorite");
        toggleFavourite(MKDetailActivity.class, katana, "Added To Favorite");
    }

    /** Opens the detail screen of url, waits for it to load and taps its favourite menu item. */
    private void toggleFavourite(Class<? extends Activity> detailCls, String url, String toast) {
        Activity detail = start(detailCls, new Intent(context, detailCls).putExtra("url", url));
        waitUntil(() -> detail.findViewById(R.id.gotoepisodes).getVisibility() == View.VISIBLE);
        shadowOf(detail).clickMenuItem(R.id.favorite_item);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static RecyclerView favouritesList(Activity main) {
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.nav_favorite);
        NavHostFragment host = (NavHostFragment) ((androidx.fragment.app.FragmentActivity) main)
                .getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        waitUntil(() -> host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof FavoriteFragment);
        Fragment favourites = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return waitForItems(favourites.getView().findViewById(R.id.recyclerView));
    }

    private static String text(RecyclerView list, int position, int id) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private static void assertListed(RecyclerView list, String... titlesAndSources) {
        assertEquals(titlesAndSources.length / 2, list.getAdapter().getItemCount());
        for (int i = 0; i < titlesAndSources.length / 2; i++) {
            assertEquals(titlesAndSources[2 * i], text(list, i, R.id.tvTitle).trim());
            assertEquals(titlesAndSources[2 * i + 1], text(list, i, R.id.tvSource));
        }
    }

    @Test
    public void listsEveryFavouriteAndOpensTheDetailOfItsSource() {
        GGMainActivity main = start(GGMainActivity.class, new Intent(context, GGMainActivity.class));
        RecyclerView list = favouritesList(main);
        assertListed(list, "Star Blade", "A_GOGO", "Moon Guard", "A_THEWATCH", "River Song", "A_VIDSTREAMING",
                "Glass City", "M_KATANA");
        Class<?>[] details = {GGDetailActivity.class, TWDetailActivity.class, VSDetailActivity.class, MKDetailActivity.class};
        String[] urls = {gogo, thewatch, vidstreaming, katana};
        for (int i = 0; i < details.length; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent opened = nextStarted(main);
            assertEquals(details[i].getName(), opened.getComponent().getClassName());
            assertEquals(urls[i], opened.getStringExtra("url"));
        }
    }

    @Test
    public void aFavouriteRemovedInItsDetailLeavesTheListOnResume() {
        ActivityController<GGMainActivity> controller =
                Robolectric.buildActivity(GGMainActivity.class, new Intent(context, GGMainActivity.class)).setup();
        RecyclerView list = favouritesList(controller.get());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = nextStarted(controller.get());
        controller.pause().stop();
        toggleFavourite(TWDetailActivity.class, opened.getStringExtra("url"), "Removed From Favorite");
        controller.restart().start().resume();
        waitForItems(list);
        assertListed(list, "Star Blade", "A_GOGO", "River Song", "A_VIDSTREAMING", "Glass City", "M_KATANA");
    }
}
