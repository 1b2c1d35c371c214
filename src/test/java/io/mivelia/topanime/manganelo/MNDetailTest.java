package io.mivelia.topanime.manganelo;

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
import common.PrefsHelper;

import io.mivelia.topanime.AppTestBase;
import io.mivelia.topanime.R;
import io.mivelia.topanime.data.AnimeData;
import io.mivelia.topanime.manganelo.activity.MNDetailActivity;
import io.mivelia.topanime.manganelo.activity.MNEpisodeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Job 5 for manganelo: MNDetailActivity started as the manganelo list fragments start it (extra "url"). */
public class MNDetailTest extends AppTestBase {

    private String url(String slug) {
        return base + "/manganelo/manga/" + slug;
    }

    /**
     * Starts the screen as a phone shows it: its toolbar menu is up before the page arrives (under
     * setup() the loopback page would otherwise come first), then waits for the page.
     */
    private MNDetailActivity open(String url) {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        MNDetailActivity detail = start(MNDetailActivity.class,
                new Intent(context, MNDetailActivity.class).putExtra("url", url));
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
        MNDetailActivity detail = open(url("ink-dragon"));
        assertEquals("Ink Dragon", text(detail, R.id.tvItem));
        assertTrue(text(detail, R.id.tvSum).contains("A dragon drawn in ink comes alive."));
        assertEquals("M_NELO", text(detail, R.id.tvSource));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.gotoepisodes).getVisibility());

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent chooser = nextStarted(detail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Watch Ink Dragon On TopAnime", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + context.getPackageName()));
    }

    @Test
    public void favouriteToggleIsStoredAndReadBackByANewScreen() throws Exception {
        storeConfig("");
        MNDetailActivity detail = open(url("ink-dragon"));
        assertTrue(shows(favourite(detail), R.drawable.ic_baseline_favorite_border_24));
        detail.onOptionsItemSelected(favourite(detail));
        assertTrue(shows(favourite(detail), R.drawable.ic_baseline_favorite_24));
        assertEquals("Added To Favorite", ShadowToast.getTextOfLatestToast());
        AnimeData stored = FeatureGate.getFavorites().get(0);
        assertEquals("Ink Dragon", stored.name);
        assertEquals(AnimeData.AnimeSource.M_NELO, stored.animeSource);

        MNDetailActivity again = open(url("ink-dragon"));
        assertTrue(shows(favourite(again), R.drawable.ic_baseline_favorite_24));
        again.onOptionsItemSelected(favourite(again));
        assertTrue(shows(favourite(again), R.drawable.ic_baseline_favorite_border_24));
        assertFalse(FeatureGate.isFavourite(url("ink-dragon")));
        assertTrue(shows(favourite(open(url("ink-dragon"))), R.drawable.ic_baseline_favorite_border_24));
    }

    @Test
    public void episodesButtonOpensTheEpisodeListWithWhatItLoads() throws Exception {
        storeConfig("");
        MNDetailActivity detail = open(url("ink-dragon"));
        detail.findViewById(R.id.gotoepisodes).performClick();
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent next = nextStarted(detail);
        assertEquals(MNEpisodeActivity.class.getName(), next.getComponent().getClassName());
        AnimeData stored = PrefsHelper.read(context, "DETAIL_MN", AnimeData.class);
        assertEquals("Ink Dragon", stored.name);
        assertEquals(url("ink-dragon"), stored.url);
        assertEquals(3, stored.episodes.size());
    }

    @Test
    public void missingPageShowsNotFoundAndCannotBeFavourited() throws Exception {
        storeConfig("");
        MNDetailActivity detail = start(MNDetailActivity.class,
                new Intent(context, MNDetailActivity.class).putExtra("url", url("no-such-anime")));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Anime not found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.gotoepisodes).getVisibility());
        detail.onOptionsItemSelected(favourite(detail));
        assertTrue(FeatureGate.getFavorites().isEmpty());
    }
}
