package io.mivelia.topanime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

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
        // butterknife's @OnClick views ignore clicks until a task it posts after a click has run; a test that
        // ended before running it leaves them off, so they are switched on again here
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Starts the player with the "url" extra its episode list sends (the normalized episode page URL). */
    private <T extends Activity> T play(Class<T> cls, String episodeUrl) {
        return start(cls, new Intent(context, cls).putExtra("url", episodeUrl));
    }

    private String loadedUrl(Activity player) {
        WebView web = player.findViewById(R.id.webView);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    private void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void gogoPlayerLoadsTheActiveServerLinkOfTheEpisodePage() {
        GGWebActivity player = play(GGWebActivity.class, base + "/gogo/watch/star-blade/2");
        assertEquals(base + "/gogo/video/star-blade/2", loadedUrl(player));
    }

    @Test
    public void gogoPlayerToastsWhenThePageFailsOrHasNoLink() {
        play(GGWebActivity.class, base + "/gogo/watch/star-blade/99");
        waitForToast(context.getString(R.string.link_not_found));
        ShadowToast.reset();
        // a page that loads but holds no active server link
        GGWebActivity player = play(GGWebActivity.class, base + "/gogo/anime/star-blade");
        waitForToast(context.getString(R.string.link_not_found));
        assertNull(shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void vidstreamingPlayerLoadsTheActiveServerLinkOfTheEpisodePage() {
        VSWebActivity player = play(VSWebActivity.class, base + "/vidstreaming/watch/river-song/3");
        assertEquals(base + "/vidstreaming/video/river-song/3", loadedUrl(player));
    }

    @Test
    public void vidstreamingPlayerToastsWhenThePageFailsOrHasNoLink() {
        play(VSWebActivity.class, base + "/vidstreaming/watch/river-song/99");
        waitForToast(context.getString(R.string.link_not_found));
        ShadowToast.reset();
        play(VSWebActivity.class, base + "/vidstreaming/anime/river-song");
        waitForToast(context.getString(R.string.link_not_found));
    }

    @Test
    public void thewatchPlayerDecodesThePlayerScriptAndLoadsTheIframeLink() {
        TWWebActivity player = play(TWWebActivity.class, base + "/thewatch/watch/moon-guard/2");
        // the iframe src is relative: url_home is put before it
        assertEquals(base + "/thewatch/video/moon-guard/2", loadedUrl(player));
        assertEquals("Moon Guard Episode 2", ((TextView) player.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.tvPlayer).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.layoutProgressBar).getVisibility());
        // "open in player" hands the same link to another app
        player.findViewById(R.id.tvPlayer).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // runs butterknife's task that enables clicks again
        Intent view = nextStarted(player);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(base + "/thewatch/video/moon-guard/2", view.getDataString());
    }

    @Test
    public void thewatchPlayerTellsWhenThePageFailsOrHasNoPlayerScript() {
        String maintenance = "This video is in the process of maintenance, sorry for the inconvenience.";
        TWWebActivity failed = play(TWWebActivity.class, base + "/thewatch/watch/moon-guard/99");
        waitUntil(() -> failed.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        assertEquals(maintenance, dialogMessage());
        ShadowDialog.reset();
        TWWebActivity noScript = play(TWWebActivity.class, base + "/thewatch/anime/moon-guard");
        waitUntil(() -> noScript.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        assertEquals(maintenance, dialogMessage());
        assertEquals(View.GONE, noScript.findViewById(R.id.tvPlayer).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
