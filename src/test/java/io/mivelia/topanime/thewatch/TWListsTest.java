/*
 * Runs the thewatch screens against pages from the test server, after each test stores an empty
 * config. Rows are read through names(), the tvName text of each row. The four drawer lists must
 * each show their titles and open the first row in TWDetailActivity, then empty and reload on pull
 * to refresh. The subbed list is already shown on start. Other tests cover search, the genres list
 * and a genre's own screen, lists opened offline and refreshed during a load, and the detail
 * offline. The player must decode a script-written iframe and open its link unchanged.
 */
package io.mivelia.topanime.thewatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.StringJoiner;

import org.junit.Test;

import common.HtmlLoadTask;

import io.mivelia.topanime.AppTestBase;
import io.mivelia.topanime.R;
import io.mivelia.topanime.thewatch.activity.TWDetailActivity;
import io.mivelia.topanime.thewatch.activity.TWGenresActivity;
import io.mivelia.topanime.thewatch.activity.TWMainActivity;
import io.mivelia.topanime.thewatch.activity.TWWebActivity;
import io.mivelia.topanime.thewatch.ui.TWCartoonFragment;
import io.mivelia.topanime.thewatch.ui.TWDubbedFragment;
import io.mivelia.topanime.thewatch.ui.TWGenresFragment;
import io.mivelia.topanime.thewatch.ui.TWOngoingFragment;
import io.mivelia.topanime.thewatch.ui.TWSearchFragment;
import io.mivelia.topanime.thewatch.ui.TWSubbedFragment;

/**
 * Job 3 and 4 for thewatch: the drawer's lists (page, pull to refresh, open), the search and the genres;
 * also the detail screen opened offline and the player's link to another host.
 */
public class TWListsTest extends AppTestBase {

    /** The one-column lists show their rows as episode items (tvName). */
    private static List<String> names(RecyclerView list) {
        return texts(list, R.id.tvName);
    }

    @Test
    public void listsLoadTheirPageRestartOnRefreshAndOpenTheDetail() throws Exception {
        storeConfig("");
        TWMainActivity main = start(TWMainActivity.class, new Intent());
        // the main screen's start destination lists the subbed titles
        assertEquals(Arrays.asList("Moon Guard"), names(listOf(currentFragment(main))));

        // Columns: drawer item, fragment class expected, titles shown, and the slug of the first
        // row's detail page.
        Object[][] lists = {
                {R.id.nav_subbed, TWSubbedFragment.class, Arrays.asList("Moon Guard"), "moon-guard"},
                {R.id.nav_dubbed, TWDubbedFragment.class, Arrays.asList("Cafe Corner"), "cafe-corner"},
                {R.id.nav_cartoon, TWCartoonFragment.class, Arrays.asList("Paper Cats"), "paper-cats"},
                {R.id.nav_ongoing_popular, TWOngoingFragment.class, Arrays.asList("Moon Guard", "Paper Cats"), "moon-guard"}};
        for (Object[] l : lists) {
            Fragment f = openDrawer(main, (int) l[0], (Class<?>) l[1]);
            RecyclerView list = listOf(f);
            assertEquals(l[2], names(list));
            // For the ongoing list, row 0 is Moon Guard, so its click expects the moon-guard slug.
            list.getChildAt(0).performClick();
            assertStarted(main, TWDetailActivity.class, base + "/thewatch/anime/" + l[3]);

            // The first load is finished before pulling, so the refresh does not overlap it.
            loadFinished(f);
            pullToRefresh(list);
            // Right after a pull the list holds zero rows until the new load finishes.
            assertEquals(0, list.getAdapter().getItemCount());
            loadFinished(f);
            assertEquals(l[2], names(waitForItems(list)));
        }
    }

    @Test
    public void searchListsMatchesOpensTheDetailAndIgnoresABlankQuery() throws Exception {
        storeConfig("");
        Fragment f = openDrawer(start(TWMainActivity.class, new Intent()), R.id.nav_search, TWSearchFragment.class);
        // The query has spaces on both sides and must still find Cafe Corner.
        assertSearchFinds(f, " cafe ", Arrays.asList("Cafe Corner"), TWDetailActivity.class,
                base + "/thewatch/anime/cafe-corner");
    }

    @Test
    public void genresListTheSiteGenresAndAGenreScreenListsItsAnime() throws Exception {
        storeConfig("");
        TWMainActivity main = start(TWMainActivity.class, new Intent());
        Fragment f = openDrawer(main, R.id.nav_genres_tw, TWGenresFragment.class);
        RecyclerView genres = listOf(f);
        // Five genres are listed in alphabetical order, so row 1 is Comedy.
        assertEquals(Arrays.asList("Action", "Comedy", "Drama", "Fantasy", "Romance"), names(genres));

        genres.getChildAt(1).performClick();
        // assertStarted hands back the intent it checked; the genre screen is then started with
        // that same intent, URL and "title" extra included.
        Intent open = assertStarted(main, TWGenresActivity.class, base + "/thewatch/genre/comedy");
        assertEquals("Comedy", open.getStringExtra("title"));

        TWGenresActivity genre = start(TWGenresActivity.class, open);
        assertEquals("Comedy", ((TextView) genre.findViewById(R.id.tvTitle)).getText().toString());
        // The genre screen loads its list itself, so the test waits for rows before reading them.
        RecyclerView list = waitForItems(genre.findViewById(R.id.recyclerView));
        assertEquals(Arrays.asList("Cafe Corner", "Paper Cats"), names(list));
        // Row 1 of Comedy's two titles is Paper Cats, hence the paper-cats detail URL.
        list.getChildAt(1).performClick();
        assertStarted(genre, TWDetailActivity.class, base + "/thewatch/anime/paper-cats");
    }

    @Test
    public void listsOpenedOfflineLoadOnRefreshOnceOnlineAndARefreshDuringALoadListsOnce() throws Exception {
        storeConfig("");
        TWMainActivity main = start(TWMainActivity.class, new Intent());
        // subbed last: it is the start destination, so it is opened anew only from another list
        Object[][] lists = {
                {R.id.nav_dubbed, Arrays.asList("Cafe Corner")},
                {R.id.nav_cartoon, Arrays.asList("Paper Cats")},
                {R.id.nav_ongoing_popular, Arrays.asList("Moon Guard", "Paper Cats")},
                {R.id.nav_genres_tw, Arrays.asList("Action", "Comedy", "Drama", "Fantasy", "Romance")},
                {R.id.nav_subbed, Arrays.asList("Moon Guard")}};
        for (Object[] l : lists) {
            // The same main activity is reused, so each drawer item must open a new fragment;
            // subbed comes last for the reason in the comment above.
            Fragment f = openOfflineThenRefresh(main, (int) l[0]);
            // The load started by the refresh is kept, and a second pull follows while it may
            // still run.
            HtmlLoadTask first = loadTask(f);
            RecyclerView list = f.getView().findViewById(R.id.recyclerView);
            pullToRefresh(list);
            waitUntil(() -> first.getStatus() == AsyncTask.Status.FINISHED);
            loadFinished(f);
            // However the two loads overlap, each title must appear once.
            assertEquals(l[1], names(waitForItems(list)));
        }
    }

    @Test
    public void aSecondQueryDuringTheFirstSearchListsOnlyItsMatches() throws Exception {
        storeConfig("");
        Fragment f = openDrawer(start(TWMainActivity.class, new Intent()), R.id.nav_search, TWSearchFragment.class);
        // "cafe" is sent during the "moon" search; only Cafe Corner may remain.
        assertASecondQueryListsOnlyItsMatches(f, "moon", "cafe", Arrays.asList("Cafe Corner"));
    }

    @Test
    public void detailOpenedOfflineStopsTheSpinnerAndAsksToCheckTheConnection() throws Exception {
        storeConfig("");
        offline();
        assertToldOffline(start(TWDetailActivity.class, new Intent().putExtra("url", base + "/thewatch/anime/moon-guard")));
    }

    @Test
    public void playerLoadsAndOpensAnAbsoluteLinkOnAnotherHostAsItIs() throws Exception {
        storeConfig("");
        // an episode page whose encoded iframe (as the site encodes it, offset 37) points at another host
        String link = "http://localhost:" + server.getAddress().getPort() + "/video/moon-guard/2";
        StringJoiner parts = new StringJoiner(",", "[", "]");
        for (char c : ("<iframe src=\"" + link + "\"></iframe>").toCharArray()) {
            // c + 37 is int arithmetic, so String.valueOf gives the decimal digits, not a
            // character.
            parts.add("\"" + Base64.getEncoder().encodeToString(String.valueOf(c + 37).getBytes(StandardCharsets.US_ASCII)) + "\"");
        }
        byte[] page = ("<html><body><div class=\"fourteen\"><script>\nvar parts = " + parts
                + ";\nparts.forEach(function (p) { document.write(String.fromCharCode(atob(p) - 37)); });\n</script></div></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        // The context serves every path under /elsewhere, including /elsewhere/watch, with this
        // page.
        server.createContext("/elsewhere", exchange -> {
            // The exact byte length is sent as the response size, and closing the body stream ends
            // the exchange.
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });

        TWWebActivity player = start(TWWebActivity.class, new Intent().putExtra("url", base + "/elsewhere/watch"));
        WebView web = player.findViewById(R.id.webView);
        // The test waits for the WebView's first load before comparing, since the player fetches
        // the page off the main thread.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The decoded link must be loaded as written, with host and port unchanged.
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        player.findViewById(R.id.tvPlayer).performClick();
        // Tapping tvPlayer must start an activity whose data is that same link.
        assertEquals(link, shadowOf(player).getNextStartedActivity().getDataString());
    }
}
