/*
 * Checks, for each of four sources, the episode list reached by clicking the detail screen's
 * episodes button: the names it shows, that clicking the second row colours it with the accent
 * colour and starts the player activity with that episode's url, that the mark survives a freshly
 * opened list, and that the swap menu item reverses the order. Both tests go through
 * openFromDetail, which replays the intent the detail screen started, so the list gets the same
 * extras a user's click would hand it. Rows are read only after waitForItems returns the list.
 */
package io.mivelia.topanime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.mivelia.topanime.gogo.activity.GGDetailActivity;
import io.mivelia.topanime.gogo.activity.GGEpisodeActivity;
import io.mivelia.topanime.gogo.activity.GGWebActivity;
import io.mivelia.topanime.manganelo.activity.MNDetailActivity;
import io.mivelia.topanime.manganelo.activity.MNEpisodeActivity;
import io.mivelia.topanime.manganelo.activity.MNWebActivity;
import io.mivelia.topanime.thewatch.activity.TWDetailActivity;
import io.mivelia.topanime.thewatch.activity.TWEpisodeActivity;
import io.mivelia.topanime.thewatch.activity.TWWebActivity;
import io.mivelia.topanime.vidstreaming.activity.VSDetailActivity;
import io.mivelia.topanime.vidstreaming.activity.VSEpisodeActivity;
import io.mivelia.topanime.vidstreaming.activity.VSWebActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

/**
 * Job 6 for each source: its episode activity opened by a click on its detail screen's episodes button.
 * Each test runs once a source; its name ends in [source].
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class EpisodeTest extends AppTestBase {

    /**
     * One source's screens, the item the stand-in serves for it, the names its list shows first, where its second
     * item plays.
     */
    record Source(String name, Class<? extends Activity> detail, String item, Class<? extends Activity> episodes,
            List<String> shown, Class<? extends Activity> player, String played) {
        /**
         * Printed by the "{0}" in the Parameters name, so each test name ends in the source name.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    @Parameters(name = "{0}")
    public static List<Source> sources() {
        // The three video sources list episodes oldest first; manganelo lists chapters newest
        // first.
        List<String> episodes = Arrays.asList("Episode 1", "Episode 2", "Episode 3");
        return Arrays.asList(
                new Source("gogo", GGDetailActivity.class, "/gogo/anime/star-blade", GGEpisodeActivity.class,
                        episodes, GGWebActivity.class, "/gogo/watch/star-blade/2"),
                new Source("thewatch", TWDetailActivity.class, "/thewatch/anime/moon-guard", TWEpisodeActivity.class,
                        episodes, TWWebActivity.class, "/thewatch/watch/moon-guard/2"),
                new Source("vidstreaming", VSDetailActivity.class, "/vidstreaming/anime/river-song",
                        VSEpisodeActivity.class, episodes, VSWebActivity.class, "/vidstreaming/watch/river-song/2"),
                new Source("manganelo", MNDetailActivity.class, "/manganelo/manga/ink-dragon", MNEpisodeActivity.class,
                        Arrays.asList("Chapter 3", "Chapter 2", "Chapter 1"), MNWebActivity.class,
                        "/manganelo/chapter/ink-dragon/2"));
    }

    private final Source s;

    public EpisodeTest(Source s) {
        this.s = s;
    }

    /**
     * The episodes button becomes visible only once the detail page has loaded, so the click waits
     * for it.
     */
    private Activity openFromDetail() {
        Activity detail = start(s.detail(), new Intent(context, s.detail()).putExtra("url", base + s.item()));
        View button = detail.findViewById(R.id.gotoepisodes);
        waitUntil(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        // Starts the episode activity from the exact intent the detail screen started, rather than
        // building one by hand.
        return start(s.episodes(), nextStarted(detail));
    }

    private static TextView name(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvName);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Collects every adapter row in adapter order, so the comparison also checks the order.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(name(list, i).getText().toString());
        }
        return names;
    }

    @Test
    public void clickedEpisodeIsMarkedWatchedOpensThePlayerAndStaysWatched() throws Exception {
        storeConfig("");
        Activity episodes = openFromDetail();
        RecyclerView list = waitForItems(episodes.findViewById(R.id.recyclerView));
        assertEquals(s.shown(), names(list));

        // Position 1 is the second row: "Episode 2" for the video sources and "Chapter 2" for
        // manganelo, whose list runs 3, 2, 1; every played path ends in /2 accordingly.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        int accent = context.getColor(R.color.colorAccent);
        // The list is waited on again before reading the colour, since the clicked row is rebound.
        assertEquals(accent, name(waitForItems(list), 1).getCurrentTextColor());
        Intent play = nextStarted(episodes);
        assertEquals(s.player().getName(), play.getComponent().getClassName());
        assertEquals(base + s.played(), play.getStringExtra("url"));
        // Resolving the intent checks that the player activity is declared for the app, not only
        // named in the intent.
        assertNotNull(context.getPackageManager().resolveActivity(play, 0));

        // A new detail and episode screen must still show row 1 in the accent colour and row 0 in
        // white, so the watched mark outlives the first screen.
        RecyclerView again = waitForItems(openFromDetail().findViewById(R.id.recyclerView));
        assertEquals(accent, name(again, 1).getCurrentTextColor());
        assertEquals(context.getColor(R.color.colorWhite), name(again, 0).getCurrentTextColor());
    }

    @Test
    public void swapReversesTheOrder() throws Exception {
        storeConfig("");
        Activity episodes = openFromDetail();
        RecyclerView list = waitForItems(episodes.findViewById(R.id.recyclerView));
        shadowOf(episodes).clickMenuItem(R.id.swap_item);
        List<String> reversed = new ArrayList<>(s.shown());
        Collections.reverse(reversed);
        // For manganelo the reversed list reads Chapter 1, Chapter 2, Chapter 3.
        assertEquals(reversed, names(waitForItems(list)));
    }
}
