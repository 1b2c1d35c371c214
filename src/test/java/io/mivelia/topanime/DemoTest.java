package io.mivelia.topanime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import org.junit.Test;

import java.util.List;

import io.mivelia.topanime.gogo.activity.GGDetailActivity;
import io.mivelia.topanime.gogo.activity.GGMainActivity;

/** Job 10: in demo mode the gogo screens show the bundled sample pages instead of the site. */
public class DemoTest extends AppTestBase {

    /** What crawl_list.html and recent.html list (the stand-in's pages list other titles). */
    private static final List<String> SAMPLE = List.of("Star Blade", "Sunny Days");

    @Test
    public void gogoListsShowTheBundledSamplePages() throws Exception {
        storeConfig("?status=DEMO");
        GGMainActivity main = start(GGMainActivity.class, null);
        int[] lists = {R.id.nav_new_season, R.id.nav_movies, R.id.nav_popular, R.id.nav_recent_release,
                R.id.nav_recent_dub, R.id.nav_search};
        for (int id : lists) {
            Fragment fragment = openDrawer(main, id);
            if (id == R.id.nav_search) {
                ((SearchView) fragment.getView().findViewById(R.id.search)).setQuery("iron", true);
            }
            assertEquals(fragment.getClass().getSimpleName(), SAMPLE, titles(listOf(fragment)));
        }
    }

    /** The detail screen of intent, once it shows a title. */
    private static GGDetailActivity detail(Intent intent) {
        GGDetailActivity detail = start(GGDetailActivity.class, intent);
        waitUntil(() -> ((TextView) detail.findViewById(R.id.tvItem)).getText().length() > 0);
        return detail;
    }

    private static String text(GGDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void detailParsesTheBundledPageUntilTheLaunchCountPassesTen() throws Exception {
        storeConfig("?status=DEMO");
        Intent intent = new Intent().putExtra("url", base + "/gogo/anime/iron-road-movie");
        GGDetailActivity demo = detail(intent);
        assertEquals("Star Blade", text(demo, R.id.tvItem));
        assertEquals("Play", text(demo, R.id.gotoepisodes));

        // Above ten launches the app is no demo any more, whatever the stored status.
        setLaunchCount(11);
        GGDetailActivity online = detail(intent);
        assertEquals("Iron Road The Movie", text(online, R.id.tvItem));
        assertNotEquals("Play", text(online, R.id.gotoepisodes));
    }
}
