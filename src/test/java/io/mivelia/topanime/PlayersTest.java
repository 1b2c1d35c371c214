package io.mivelia.topanime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.mivelia.topanime.gogo.activity.GGWebActivity;
import io.mivelia.topanime.thewatch.activity.TWWebActivity;
import io.mivelia.topanime.vidstreaming.activity.VSWebActivity;

/** Job 7, players: the web activities load the scraped video link of the episode page, or tell it is missing. */
public class PlayersTest extends AppTestBase {

    @Before
    public void config() throws Exception {
        storeConfig("");
    }

    /** Starts the player with the "url" extra its episode list sends (the normalized episode page URL). */
    private <T extends Activity> T play(Class<T> cls, String episodeUrl) {
        return start(cls, new Intent(context, cls).putExtra("url", episodeUrl));
    }

    private static String loadedUrl(Activity player) {
        return shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void gogoAndVidstreamingPlayersLoadTheActiveServerLinkOrToastWhenThereIsNone() {
        // player, site, anime, episode the stand-in serves
        Object[][] players = {{GGWebActivity.class, "/gogo/", "star-blade", 2},
                {VSWebActivity.class, "/vidstreaming/", "river-song", 3}};
        for (Object[] p : players) {
            @SuppressWarnings("unchecked") Class<Activity> cls = (Class<Activity>) p[0];
            String site = base + p[1];
            Activity player = play(cls, site + "watch/" + p[2] + "/" + p[3]);
            waitUntil(() -> loadedUrl(player) != null);
            assertEquals(site + "video/" + p[2] + "/" + p[3], loadedUrl(player));

            // a page that fails, and one that loads but holds no active server link
            for (String page : new String[]{"watch/" + p[2] + "/99", "anime/" + p[2]}) {
                ShadowToast.reset();
                Activity failed = play(cls, site + page);
                waitForToast(context.getString(R.string.link_not_found));
                assertNull(page, loadedUrl(failed));
            }
        }
    }

    @Test
    public void thewatchPlayerDecodesThePlayerScriptAndLoadsTheIframeLink() {
        TWWebActivity player = play(TWWebActivity.class, base + "/thewatch/watch/moon-guard/2");
        waitUntil(() -> loadedUrl(player) != null);
        // the iframe src is relative: url_home is put before it
        assertEquals(base + "/thewatch/video/moon-guard/2", loadedUrl(player));
        assertEquals("Moon Guard Episode 2", ((TextView) player.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.tvPlayer).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.layoutProgressBar).getVisibility());
        // "open in player" hands the same link to another app
        player.findViewById(R.id.tvPlayer).performClick();
        Intent view = nextStarted(player);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(base + "/thewatch/video/moon-guard/2", view.getDataString());
    }

    @Test
    public void thewatchPlayerTellsWhenThePageHasNoPlayerScriptOrFailsToLoad() {
        for (String page : new String[]{"/thewatch/anime/moon-guard", "/thewatch/watch/moon-guard/99"}) {
            ShadowDialog.reset();
            TWWebActivity player = play(TWWebActivity.class, base + page);
            waitUntil(() -> player.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
            assertEquals("This video is in the process of maintenance, sorry for the inconvenience.",
                    messageOf(ShadowDialog.getLatestDialog()));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.GONE, player.findViewById(R.id.tvPlayer).getVisibility());
        }
    }
}
