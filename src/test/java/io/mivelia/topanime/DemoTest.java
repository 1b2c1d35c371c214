package io.mivelia.topanime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import common.PrefsHelper;
import io.mivelia.topanime.gogo.activity.GGDetailActivity;
import io.mivelia.topanime.gogo.activity.GGMainActivity;

/** Job 10: in demo mode the gogo screens show the bundled sample pages instead of the site. */
public class DemoTest extends AppTestBase {

    /** What crawl_list.html and recent.html list (the stand-in's pages list other titles). */
    private static final List<String> SAMPLE = List.of("Star Blade", "Sunny Days");

    private static Fragment current(GGMainActivity main) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static List<String> titles(RecyclerView list) {
        waitForItems(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void gogoListsShowTheBundledSamplePages() throws Exception {
        storeConfig("?status=DEMO");
        GGMainActivity main = start(GGMainActivity.class, null);
        int[] lists = {R.id.nav_new_season, R.id.nav_movies, R.id.nav_popular, R.id.nav_recent_release,
                R.id.nav_recent_dub, R.id.nav_search};
        for (int id : lists) {
            Navigation.findNavController(main, R.id.nav_host_fragment).navigate(id);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment fragment = current(main);
            if (id == R.id.nav_search) {
                ((SearchView) fragment.getView().findViewById(R.id.search)).setQuery("iron", true);
            }
            RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
            assertEquals(fragment.getClass().getSimpleName(), SAMPLE, titles(list));
        }
    }

    @Test
    public void detailParsesTheBundledPageUntilTheLaunchCountPassesTen() throws Exception {
        storeConfig("?status=DEMO");
        Intent intent = new Intent(context, GGDetailActivity.class).putExtra("url", base + "/gogo/anime/iron-road-movie");
        GGDetailActivity demo = start(GGDetailActivity.class, intent);
        TextView title = demo.findViewById(R.id.tvItem);
        waitUntil(() -> title.getText().length() > 0);
        assertEquals("Star Blade", title.getText().toString());
        assertEquals("Play", ((Button) demo.findViewById(R.id.gotoepisodes)).getText().toString());

        // Above ten launches the app is no demo any more, whatever the stored status.
        PrefsHelper.putInt(context, "SP_NUM_OF_OPEN_APP", 11);
        GGDetailActivity online = start(GGDetailActivity.class, intent);
        TextView onlineTitle = online.findViewById(R.id.tvItem);
        waitUntil(() -> onlineTitle.getText().length() > 0);
        assertEquals("Iron Road The Movie", onlineTitle.getText().toString());
        assertNotEquals("Play", ((Button) online.findViewById(R.id.gotoepisodes)).getText().toString());
    }
}
