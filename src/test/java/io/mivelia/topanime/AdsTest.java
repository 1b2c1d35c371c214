/*
 * Opens the ad-carrying screens against a config with empty ad ids and checks that each screen
 * still works. Each episode screen is reached by clicking the episodes button on a detail screen.
 * It must then hold exactly one banner, hide its ad overlay, open the player for its first item
 * and close through pause, stop and destroy. The mangakatana reader is instead opened from its
 * chapter dialog and driven through nine chapter changes, each of which must still load the new
 * chapter's image into its web view.
 */
package io.mivelia.topanime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import io.mivelia.topanime.gogo.activity.GGDetailActivity;
import io.mivelia.topanime.gogo.activity.GGEpisodeActivity;
import io.mivelia.topanime.gogo.activity.GGWebActivity;
import io.mivelia.topanime.mangakatana.activity.MKDetailActivity;
import io.mivelia.topanime.mangakatana.activity.MKWebActivity;
import io.mivelia.topanime.manganelo.activity.MNDetailActivity;
import io.mivelia.topanime.manganelo.activity.MNEpisodeActivity;
import io.mivelia.topanime.manganelo.activity.MNWebActivity;
import io.mivelia.topanime.thewatch.activity.TWDetailActivity;
import io.mivelia.topanime.thewatch.activity.TWEpisodeActivity;
import io.mivelia.topanime.thewatch.activity.TWWebActivity;
import io.mivelia.topanime.vidstreaming.activity.VSDetailActivity;
import io.mivelia.topanime.vidstreaming.activity.VSEpisodeActivity;
import io.mivelia.topanime.vidstreaming.activity.VSWebActivity;

/**
 * Job 11: the screens that hold ads run the Audience Network banner and interstitial code and the Unity Ads
 * stand-in (never ready) with the stand-in config's empty ad ids, and stay usable.
 */
public class AdsTest extends AppTestBase {

    @Before
    public void config() throws Exception {
        // An empty query stores the served config unchanged under "CONFIG", where screens started
        // directly read it.
        storeConfig("");
    }

    /** The intent the detail screen of url sends when its episodes/chapters button is clicked. */
    private static Intent clickGoToEpisodes(Class<? extends Activity> detailCls, String url) {
        // openDetail waits until the episodes button is visible, so the click below reaches a
        // loaded page.
        Activity detail = openDetail(detailCls, url);
        detail.findViewById(R.id.gotoepisodes).performClick();
        // The click only records the intent it would start; the episode screen is built from that
        // intent later by the caller.
        return nextStarted(detail);
    }

    private static void assertOneBanner(Activity screen) {
        ViewGroup banner = screen.findViewById(R.id.banner_container);
        // The container must hold exactly one child, an Audience Network AdView, so the banner was
        // added once even with an empty id.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    /** Banner in place, no overlay over the list, a tapped episode opens the player, and closing the screen works. */
    private void assertEpisodeScreenWorks(Intent intent, Class<? extends Activity> episodesCls, Class<?> playerCls) {
        // setup drives create, start and resume, so the banner and the list load have begun before
        // the checks run.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(episodesCls, intent).setup();
        Activity episodes = controller.get();
        assertOneBanner(episodes);
        assertEquals(View.GONE, episodes.findViewById(R.id.loadingAds).getVisibility());
        // The list loads in the background. waitForItems runs the main looper until items arrive,
        // then lays the list out so that position 0 has a view holder to click.
        RecyclerView list = waitForItems(episodes.findViewById(R.id.recyclerView));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Only the started intent's class name is compared; the player screen itself is never
        // built here.
        assertEquals(playerCls.getName(), nextStarted(episodes).getComponent().getClassName());
        // onDestroy tries the interstitial once more
        controller.pause().stop().destroy();
    }

    @Test
    public void episodeScreensSkipTheAdsOfEmptyIdsAndStayUsable() {
        // The four sources are checked in turn; the manganelo manga goes through the same detail,
        // episode list and player path as the anime sources.
        assertEpisodeScreenWorks(clickGoToEpisodes(GGDetailActivity.class, base + "/gogo/anime/star-blade"),
                GGEpisodeActivity.class, GGWebActivity.class);
        assertEpisodeScreenWorks(clickGoToEpisodes(TWDetailActivity.class, base + "/thewatch/anime/moon-guard"),
                TWEpisodeActivity.class, TWWebActivity.class);
        assertEpisodeScreenWorks(clickGoToEpisodes(VSDetailActivity.class, base + "/vidstreaming/anime/river-song"),
                VSEpisodeActivity.class, VSWebActivity.class);
        assertEpisodeScreenWorks(clickGoToEpisodes(MNDetailActivity.class, base + "/manganelo/manga/ink-dragon"),
                MNEpisodeActivity.class, MNWebActivity.class);
    }

    @Test
    public void katanaReaderReachesItsNinthChangeInterstitialAndStillShowsTheChapter() {
        // mangakatana picks chapters from a dialog rather than an episode screen, so clicking item
        // 1 of that dialog gives the reader's intent.
        MKDetailActivity detail = openDetail(MKDetailActivity.class, base + "/mangakatana/manga/glass-city");
        clickItem(chapterDialog(detail), 1);
        ActivityController<MKWebActivity> controller =
                Robolectric.buildActivity(MKWebActivity.class, nextStarted(detail)).setup();
        MKWebActivity reader = controller.get();
        assertOneBanner(reader);
        // chapter changes 1..9 alternate between chapter 3 and chapter 2; the ninth (to chapter 3) tries the interstitial
        WebView web = reader.findViewById(R.id.webviewRead);
        for (int change = 1; change <= 9; change++) {
            // change % 2 picks the button: change 1 presses tvNext, change 2 presses tvPrev, and
            // so on until change 9 presses tvNext.
            reader.findViewById(change % 2 == 1 ? R.id.tvNext : R.id.tvPrev).performClick();
            // The expected image follows the same parity: change 9 is odd, so it expects
            // glass-city-3-1.png.
            String image = "glass-city-" + (change % 2 == 1 ? 3 : 2) + "-1.png";
            // Each wait needs the reader to have loaded the new chapter's HTML into the web view,
            // so a change that failed to load would time out here.
            waitUntil(() -> shadowOf(web).getLastLoadData().data.contains(image));
        }
        // The full pause, stop and destroy sequence runs so that the reader's teardown is
        // exercised as well.
        controller.pause().stop().destroy();
    }
}
