/*
 * Checks, for each of four sources, that its detail activity started with a "url" extra loads the
 * item page, shows title, summary and source label, shares the item through a chooser, toggles a
 * favourite that a later screen reads back, and hands the loaded item to its episode activity. The
 * parameterized runner builds one DetailTest per Source returned by sources(), and the field s
 * then picks the activity class, item path and expected values for every test. Each test calls
 * storeConfig("") before opening a screen. The per-source handsOn check receives the test itself
 * so it can reach url(), s, base and context.
 */
package io.mivelia.topanime;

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

import io.mivelia.topanime.data.AnimeData;
import io.mivelia.topanime.gogo.activity.GGDetailActivity;
import io.mivelia.topanime.gogo.activity.GGEpisodeActivity;
import io.mivelia.topanime.manganelo.activity.MNDetailActivity;
import io.mivelia.topanime.manganelo.activity.MNEpisodeActivity;
import io.mivelia.topanime.thewatch.activity.TWDetailActivity;
import io.mivelia.topanime.thewatch.activity.TWEpisodeActivity;
import io.mivelia.topanime.vidstreaming.activity.VSDetailActivity;
import io.mivelia.topanime.vidstreaming.activity.VSEpisodeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 5 for each source: its detail activity started as its list fragments start it (extra "url").
 * Each test runs once a source; its name ends in [source].
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class DetailTest extends AppTestBase {

    /** One source's detail screen, the item the stand-in serves for it and what its episodes button hands on. */
    record Source(String name, Class<? extends Activity> detail, String items, String slug, String title,
            String summary, String label, Class<? extends Activity> episodes, BiConsumer<DetailTest, Intent> handsOn) {
        /**
         * The "{0}" in the Parameters name prints this value, so each test name ends in the source
         * name, for example "[gogo]".
         */
        @Override
        public String toString() {
            return name;
        }
    }

    @Parameters(name = "{0}")
    public static List<Source> sources() {
        // gogo hands the item on in extras, the others store it under a key
        return Arrays.asList(
                new Source("gogo", GGDetailActivity.class, "/gogo/anime/", "star-blade", "Star Blade",
                        "A swordsman crosses the galaxy.", "A_GOGO", GGEpisodeActivity.class, (t, next) -> {
                            // gogo's episode activity gets the item through three string extras;
                            // the other sources go through stored().
                            assertEquals("Star Blade", next.getStringExtra("title"));
                            assertEquals(t.url(), next.getStringExtra("urlanime"));
                            // The episodes url carries the slug as id and end=3, matching the
                            // three episodes the other sources check in storage.
                            assertEquals(t.base + "/gogo/episodes?id=star-blade&end=3", next.getStringExtra("urlepisode"));
                        }),
                new Source("thewatch", TWDetailActivity.class, "/thewatch/anime/", "moon-guard", "Moon Guard",
                        "Guardians of the moon gate.", "A_THEWATCH", TWEpisodeActivity.class, stored("DETAIL_TW", true)),
                new Source("vidstreaming", VSDetailActivity.class, "/vidstreaming/anime/", "river-song", "River Song",
                        "A singer follows the river.", "A_VIDSTREAMING", VSEpisodeActivity.class, stored("DETAIL_VS", true)),
                new Source("manganelo", MNDetailActivity.class, "/manganelo/manga/", "ink-dragon", "Ink Dragon",
                        "A dragon drawn in ink comes alive.", "M_NELO", MNEpisodeActivity.class, stored("DETAIL_MN", false)));
    }

    /** The button stores the loaded item under key (naming the key in the intent's "key" extra where keyInIntent). */
    private static BiConsumer<DetailTest, Intent> stored(String key, boolean keyInIntent) {
        // Only manganelo passes keyInIntent false, so for it the "key" extra is not checked, but
        // the stored item still is.
        return (t, next) -> {
            if (keyInIntent) assertEquals(key, next.getStringExtra("key"));
            // The item is read back from preferences under the same key, so this also checks that
            // the button wrote it before starting the next screen.
            AnimeData stored = PrefsHelper.read(t.context, key, AnimeData.class);
            assertEquals(t.s.title(), stored.name);
            assertEquals(t.url(), stored.url);
            // Three episodes is the count every source's item page lists.
            assertEquals(3, stored.episodes.size());
        };
    }

    /**
     * Set once per test instance by the runner; every helper and check reads it.
     */
    private final Source s;

    public DetailTest(Source s) {
        this.s = s;
    }

    /**
     * For thewatch this is base + "/thewatch/anime/" + "moon-guard".
     */
    private String url() {
        return base + s.items() + s.slug();
    }

    /**
     * Does not wait for the page, so it also serves pages that never fill the title.
     */
    private Activity start(String url) {
        return start(s.detail(), new Intent(context, s.detail()).putExtra("url", url));
    }

    /**
     * Starts the screen as a phone shows it: its toolbar menu is up before the page arrives (under
     * setup() the loopback page would otherwise come first), then waits for the page.
     */
    private Activity open() {
        // Tasks that AsyncTask would run while the activity starts are collected here instead of
        // run.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Activity detail = start(url());
        // The executor is reset before the held tasks are replayed, so any task started later goes
        // to the default executor again.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Replayed on the thread pool, the page load runs off the main thread, which is why the
        // title is then polled.
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        TextView title = detail.findViewById(R.id.tvItem);
        // The title is set only once the page has been parsed, so a non-empty title marks the
        // screen as loaded.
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
        // getDrawable returns a new Drawable on each call, so the icon is matched by its
        // ConstantState rather than by object identity.
        return item.getIcon().getConstantState().equals(context.getDrawable(drawable).getConstantState());
    }

    @Test
    public void showsTheItemAndSharesIt() throws Exception {
        storeConfig("");
        Activity detail = open();
        assertEquals(s.title(), text(detail, R.id.tvItem));
        assertTrue(text(detail, R.id.tvSum).contains(s.summary()));
        assertEquals(s.label(), text(detail, R.id.tvSource));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.gotoepisodes).getVisibility());

        // A standalone RoboMenuItem is enough because the screen dispatches on the item id.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent chooser = nextStarted(detail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Watch " + s.title() + " On TopAnime", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text must end with the app's own package id, for example
        // "?id=io.mivelia.topanime".
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + context.getPackageName()));
    }

    @Test
    public void favouriteToggleIsStoredAndReadBackByANewScreen() throws Exception {
        storeConfig("");
        Activity detail = open();
        // A fresh screen starts with the empty heart; one tap fills it and shows the toast.
        assertTrue(shows(favourite(detail), R.drawable.ic_baseline_favorite_border_24));
        detail.onOptionsItemSelected(favourite(detail));
        assertTrue(shows(favourite(detail), R.drawable.ic_baseline_favorite_24));
        assertEquals("Added To Favorite", ShadowToast.getTextOfLatestToast());
        // The stored favourite carries the displayed title and a source whose enum name equals the
        // label shown on screen.
        AnimeData stored = FeatureGate.getFavorites().get(0);
        assertEquals(s.title(), stored.name);
        assertEquals(s.label(), stored.animeSource.name());

        // A second screen for the same url must read the favourite back and show the filled heart
        // before any tap.
        Activity again = open();
        assertTrue(shows(favourite(again), R.drawable.ic_baseline_favorite_24));
        again.onOptionsItemSelected(favourite(again));
        assertTrue(shows(favourite(again), R.drawable.ic_baseline_favorite_border_24));
        // Tapping again removes it, and a third screen confirms the empty heart comes from stored
        // state.
        assertFalse(FeatureGate.isFavourite(url()));
        assertTrue(shows(favourite(open()), R.drawable.ic_baseline_favorite_border_24));
    }

    @Test
    public void episodesButtonOpensTheEpisodeListWithWhatItLoads() throws Exception {
        storeConfig("");
        Activity detail = open();
        detail.findViewById(R.id.gotoepisodes).performClick();
        // The episode activity starts only after the button's own load, so the test polls for it
        // before reading the intent.
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent next = nextStarted(detail);
        assertEquals(s.episodes().getName(), next.getComponent().getClassName());
        s.handsOn().accept(this, next);
    }

    @Test
    public void missingPageShowsNotFoundAndCannotBeFavourited() throws Exception {
        storeConfig("");
        // start() rather than open(), since open() waits for a title that a missing page never
        // fills.
        Activity detail = start(base + s.items() + "no-such-anime");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Anime not found", ShadowToast.getTextOfLatestToast());
        // The episodes button stays GONE when nothing was found.
        assertEquals(View.GONE, detail.findViewById(R.id.gotoepisodes).getVisibility());
        detail.onOptionsItemSelected(favourite(detail));
        // Selecting favourite on a screen with no item adds nothing.
        assertTrue(FeatureGate.getFavorites().isEmpty());
    }
}
