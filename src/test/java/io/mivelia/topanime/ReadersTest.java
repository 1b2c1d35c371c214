/*
 * Tests the chapter readers. The MK reader is reached as a user reaches it: open glass-city's
 * detail, pick a chapter in its dialog, then start MKWebActivity with the intent the detail
 * started. waitForChapter treats a chapter as loaded once its first image name shows up in the
 * HTML passed to the WebView's loadData, then checks all three image tags and the title. The
 * chapter spinner lists newest first, so position 0 is chapter 3 and position 2 is chapter 1. The
 * MN reader is started directly with a chapter URL and checked through loadDataWithBaseURL.
 */
package io.mivelia.topanime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import io.mivelia.topanime.mangakatana.activity.MKDetailActivity;
import io.mivelia.topanime.mangakatana.activity.MKWebActivity;
import io.mivelia.topanime.manganelo.activity.MNWebActivity;

/** Job 7, readers: MK and MN show a chapter's images; MK's chapter spinner and prev/next move between chapters. */
public class ReadersTest extends AppTestBase {

    @Before
    public void config() throws Exception {
        // An empty query suffix stores the plain served config, so the screens start without the
        // splash.
        storeConfig("");
    }

    /** Opens Glass City's detail, picks the chapter at index `which` (newest first) and starts the reader it opens. */
    private MKWebActivity openKatanaChapter(int which) {
        // The chapter dialog lists newest first as well: `which` 0 opens chapter 3, 1 opens
        // chapter 2.
        MKDetailActivity detail = openDetail(MKDetailActivity.class, base + "/mangakatana/manga/glass-city");
        clickItem(chapterDialog(detail), which);
        return start(MKWebActivity.class, waitForStarted(detail));
    }

    /** Waits until the reader's WebView holds the three images of chapter n of glass-city. */
    private void waitForChapter(MKWebActivity reader, int n) {
        WebView web = reader.findViewById(R.id.webviewRead);
        waitUntil(() -> {
            // The condition names chapter n, because the HTML of the previous chapter stays the
            // last load data until the new one arrives.
            ShadowWebView.LoadData data = shadowOf(web).getLastLoadData();
            return data != null && data.data.contains("glass-city-" + n + "-1.png");
        });
        String html = shadowOf(web).getLastLoadData().data;
        for (int i = 1; i <= 3; i++) {
            // For example n = 2 and i = 3 expects <img src="base/img/glass-city-2-3.png"> in the
            // HTML.
            assertTrue(html, html.contains("<img src=\"" + base + "/img/glass-city-" + n + "-" + i + ".png\">"));
        }
        assertTrue(html, html.contains("Glass City - Chapter " + n));
    }

    private static int visibility(MKWebActivity reader, int id) {
        return reader.findViewById(id).getVisibility();
    }

    @Test
    public void katanaReaderListsEveryChapterAndNextAndPrevMoveBetweenThem() throws Exception {
        MKWebActivity reader = openKatanaChapter(1);
        waitForChapter(reader, 2);
        Spinner spinner = reader.findViewById(R.id.spinner);
        assertEquals(3, spinner.getCount());
        assertEquals("Chapter 3", spinner.getItemAtPosition(0).toString());
        assertEquals("Chapter 1", spinner.getItemAtPosition(2).toString());
        // Index 1 picked in the detail opened chapter 2, the middle spinner entry.
        assertEquals(1, spinner.getSelectedItemPosition());
        assertEquals(View.VISIBLE, visibility(reader, R.id.tvPrev));
        assertEquals(View.VISIBLE, visibility(reader, R.id.tvNext));

        reader.findViewById(R.id.tvNext).performClick();
        // The task is read by reflection right after the tap; the identity check after loading
        // fails if anything, such as the spinner's selection change, started a second fetch.
        Object fetch = field(reader, MKWebActivity.class, "pageLoadTask");
        waitForChapter(reader, 3);
        assertSame("a tap fetches the chapter once", fetch, field(reader, MKWebActivity.class, "pageLoadTask"));
        // Chapter 3 is the newest, so the spinner moves to position 0.
        assertEquals(0, spinner.getSelectedItemPosition());
        // the newest chapter has no next one
        assertEquals(View.GONE, visibility(reader, R.id.tvNext));
        reader.findViewById(R.id.tvPrev).performClick();
        waitForChapter(reader, 2);
        reader.findViewById(R.id.tvPrev).performClick();
        waitForChapter(reader, 1);
        // Two taps on prev move from chapter 3 through 2 to 1, at position 2.
        assertEquals(2, spinner.getSelectedItemPosition());
        assertEquals(View.GONE, visibility(reader, R.id.tvPrev));
    }

    @Test
    public void katanaSpinnerSwitchesTheChapter() {
        MKWebActivity reader = openKatanaChapter(0);
        waitForChapter(reader, 3);
        ((Spinner) reader.findViewById(R.id.spinner)).setSelection(2);
        waitForChapter(reader, 1);
        // the oldest chapter has no previous one
        assertEquals(View.GONE, visibility(reader, R.id.tvPrev));
        assertEquals(View.VISIBLE, visibility(reader, R.id.tvNext));
    }

    @Test
    public void katanaReaderToastsForAPageWithoutItsImageList() {
        openKatanaChapter(0);
        // The manga page URL, not a chapter URL, holds no image list, which leads to the
        // anime_not_found toast.
        start(MKWebActivity.class, new Intent().putExtra("url", base + "/mangakatana/manga/glass-city"));
        waitForToast(context.getString(R.string.anime_not_found));
    }

    @Test
    public void neloReaderShowsTheChapterImages() {
        String chapter = base + "/manganelo/chapter/ink-dragon/2";
        MNWebActivity reader = start(MNWebActivity.class, new Intent().putExtra("url", chapter));
        WebView web = reader.findViewById(R.id.webView);
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        // The chapter URL is passed as the base URL of the loaded HTML.
        assertEquals(chapter, page.baseUrl);
        for (int i = 1; i <= 3; i++) {
            assertTrue(page.data, page.data.contains("<img src=\"" + base + "/img/ink-dragon-2-" + i + ".png\">"));
        }
        // The progress bar is hidden once the images are loaded.
        assertEquals(View.GONE, reader.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void neloReaderToastsWhenTheChapterIsMissing() {
        // Chapter 9 of ink-dragon does not load, which leads to the anime_not_found toast.
        start(MNWebActivity.class, new Intent().putExtra("url", base + "/manganelo/chapter/ink-dragon/9"));
        waitForToast(context.getString(R.string.anime_not_found));
    }
}
