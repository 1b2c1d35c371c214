package io.mivelia.topanime.gogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import common.FeatureGate;

import io.mivelia.topanime.AppTestBase;
import io.mivelia.topanime.R;
import io.mivelia.topanime.data.AnimeData;
import io.mivelia.topanime.gogo.activity.GGDetailActivity;
import io.mivelia.topanime.gogo.activity.GGEpisodeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Job 5 for gogo: GGDetailActivity started as the gogo list fragments start it (extra "url"). */
public class GGDetailTest extends AppTestBase {

    private String url(String slug) {
        return base + "/gogo/anime/" + slug;
    }

    /**
     * Starts the screen as a phone shows it: its toolbar menu is up before the page arrives (under
     * setup() the loopback page would otherwise come first), then waits for the page.
     */
    private GGDetailActivity open(String url) {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        GGDetailActivity detail = start(GGDetailActivity.class,
                new Intent(context, GGDetailActivity.class).putExtra("url", url));
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        TextView title = detail.findViewById(R.id.tvItem);
        waitUntil(() -> title.length() > 0);
        return detail;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static MenuItem favourite(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.favorite_item);
    }

    private boolean shows(MenuItem item, int drawable) {
        return item.getIcon().getConstantState().equals(context.getDrawable(drawable).getConstantState());
    }

    @Test
    public void showsTheItemAndSharesIt() throws Exception {
        storeConfig("");
        GGDetailActivity detail = open(url("star-blade"));
        assertEquals("Star Blade", text(detail, R.id.tvItem));
        assertTrue(text(detail, R.id.tvSum).contains("A swordsman crosses the galaxy."));
        assertEquals("A_GOGO", text(detail, R.id.tvSource));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.gotoepisodes).getVisibility());

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent chooser = nextStarted(detail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Watch Star Blade On TopAnime", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + context.getPackageName()));
    }

    @Test
    public void favouriteToggleIsStoredAndReadBackByANewScreen() throws Exception {
        storeConfig("");
        GGDetailActivity detail = open(url("star-blade"));
        assertTrue(shows(favourite(detail), R.drawable.ic_baseline_favorite_border_24));
        detail.onOptionsItemSelected(favourite(detail));
        assertTrue(shows(favourite(detail), R.drawable.ic_baseline_favorite_24));
        assertEquals("Added To Favorite", ShadowToast.getTextOfLatestToast());
        AnimeData stored = FeatureGate.getFavorites().get(0);
        assertEquals("Star Blade", stored.name);
        assertEquals(AnimeData.AnimeSource.A_GOGO, stored.animeSource);

        GGDetailActivity again = open(url("star-blade"));
        assertTrue(shows(favourite(again), R.drawable.ic_baseline_favorite_24));
        again.onOptionsItemSelected(favourite(again));
        assertTrue(shows(favourite(again), R.drawable.ic_baseline_favorite_border_24));
        assertFalse(FeatureGate.isFavourite(url("star-blade")));
        assertTrue(shows(favourite(open(url("star-blade"))), R.drawable.ic_baseline_favorite_border_24));
    }

    @Test
    public void episodesButtonOpensTheEpisodeListWithWhatItLoads() throws Exception {
        storeConfig("");
        GGDetailActivity detail = open(url("star-blade"));
        detail.findViewById(R.id.gotoepisodes).performClick();
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent next = nextStarted(detail);
        assertEquals(GGEpisodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Star Blade", next.getStringExtra("title"));
        assertEquals(url("star-blade"), next.getStringExtra("urlanime"));
        assertEquals(base + "/gogo/episodes?id=star-blade&end=3", next.getStringExtra("urlepisode"));
    }

    @Test
    public void missingPageShowsNotFoundAndCannotBeFavourited() throws Exception {
        storeConfig("");
        GGDetailActivity detail = start(GGDetailActivity.class,
                new Intent(context, GGDetailActivity.class).putExtra("url", url("no-such-anime")));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Anime not found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.gotoepisodes).getVisibility());
        detail.onOptionsItemSelected(favourite(detail));
        assertTrue(FeatureGate.getFavorites().isEmpty());
    }
}
