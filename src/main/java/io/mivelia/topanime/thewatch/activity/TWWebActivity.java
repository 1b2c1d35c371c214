/*
 * Plays one episode page in an embedded web view. onCreate configures the VideoEnabledWebView,
 * then fetches the page named by the "url" extra through HtmlLoadTask. The callback reads the
 * anime link and title, then rebuilds player HTML from an encoded array and a numeric offset in a
 * page script. It takes an iframe source from that HTML as the play link and loads it, or shows a
 * maintenance dialog when no link was found. video is shared by that callback and tvPlayerClick,
 * which opens the same link outside the app.
 */
package io.mivelia.topanime.thewatch.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.mivelia.topanime.MyApp;
import io.mivelia.topanime.R;
import io.mivelia.topanime.customui.VideoEnabledWebChromeClient;
import io.mivelia.topanime.customui.VideoEnabledWebView;
import io.mivelia.topanime.data.MyVideo;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import common.DialogHelper;
import common.DocumentCallback;
import common.HtmlLoadTask;

public class TWWebActivity extends AppCompatActivity {

    @BindView(R.id.webView)
    VideoEnabledWebView webview;
    @BindView(R.id.nonVideoLayout)
    RelativeLayout nonVideoLayout;
    @BindView(R.id.videoLayout)
    RelativeLayout videoLayout;
    @BindView(R.id.tvPlayer)
    TextView tvPlayer;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.bannerview)
    FrameLayout bannerview;
    @BindView(R.id.layoutProgressBar)
    RelativeLayout layoutProgressBar;

    VideoEnabledWebChromeClient chromeClient;

    HtmlLoadTask loadTask;
    /**
     * Taken straight from the "url" extra in onCreate, with no fallback when the extra is missing.
     */
    String videoUrl = "";
    MyVideo video;

    /**
     * Decoded bytes become a String in the platform default charset; malformed base64 makes
     * Base64.decode throw IllegalArgumentException, which the decoding loop in onCreate catches.
     */
    private static String decodeBase64(String s) {
        return new String(Base64.decode(s, Base64.DEFAULT));
    }

    /**
     * Each int is appended as one char, or as a surrogate pair above U+FFFF, so
     * codePointsToString(65) gives "A"; an invalid code point such as a negative one makes
     * Character.toChars throw IllegalArgumentException.
     */
    private static String codePointsToString(int... codePoints){
        StringBuilder sb = new StringBuilder(codePoints.length);
        for (int x : codePoints)
            sb.append(Character.toChars(x));
        return sb.toString();
    }

    void setupWebView() {
        webview.clearCache(true);
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        // The chrome client moves video between nonVideoLayout and videoLayout for fullscreen; the
        // empty onProgressChanged override means page progress is not shown.
        chromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webview)
        {
            @Override
            public void onProgressChanged(WebView view, int progress) {

            }
        };
        chromeClient.setFullscreenListener(new VideoEnabledWebChromeClient.FullscreenListener() {

            @Override
            public void toggleFullscreen(boolean b) {
                // Entering fullscreen adds the fullscreen and keep-screen-on flags, forces
                // landscape and dims system bars; leaving clears both flags, returns to portrait
                // and shows the bars.
                if (b)
                {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                }
                else
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }

        });
        webview.setWebChromeClient(chromeClient);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowContentAccess(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setDomStorageEnabled(true);
        // App cache and web databases are kept under the app's private files directory.
        webview.getSettings().setAppCachePath(this.getApplicationContext().getFilesDir().getAbsolutePath() + "/cache");
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setDatabasePath(this.getApplicationContext().getFilesDir().getAbsolutePath() + "/databases");
        webview.getSettings().setAllowFileAccess(false);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setSupportMultipleWindows(true);
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.requestFocus(View.FOCUS_DOWN);
        // A plain WebViewClient keeps link navigation inside this web view.
        webview.setWebViewClient(new WebViewClient());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_g_web);
        ButterKnife.bind(this);

        // Because leaving video fullscreen clears FLAG_FULLSCREEN, the window also drops the
        // fullscreen flag set here after the first exit from fullscreen video.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //config webview
        setupWebView();
        video = new MyVideo();
        videoUrl = getIntent().getStringExtra("url");
        // Stays visible until the load callback hides it, whatever that callback finds.
        layoutProgressBar.setVisibility(View.VISIBLE);
        loadTask = new HtmlLoadTask(this, videoUrl, new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document document) {
                // A failed fetch is handled as a page without a player link.
                if (document == null) document = Jsoup.parse("");
                Element h2 = document.select(".header-tag>h2>a").first();
                if(h2!=null) {
                    video.urlAnime= h2.attr("href");
                }
                Element title = document.select(".video-title>h1").first();
                if(title!=null) video.title = title.text();

                String scriptData = "";
                // The first script in the content block containing "var" and both brackets is
                // taken as the data. If none matches, scriptData stays empty and no player link is
                // found.
                ArrayList<Element> eles = document.select("div.fourteen script");
                for(Element ele : eles) {
                    String scriptHtml = ele.outerHtml();
                    if(scriptHtml.contains("var")&&scriptHtml.contains("[")&&scriptHtml.contains("]")) {
                        scriptData = ele.html();
                        break;
                    }
                }
                Log.e("crawlhtml", "abc: " + scriptData);

                String arrayText = "";
                // The greedy group runs from the first "[" to the last "]" on a line, and . does
                // not cross newlines; each match overwrites arrayText, so the last matching line
                // wins, e.g. "a=[1,2]; b=[3]" gives "1,2]; b=[3".
                Pattern p = Pattern.compile("\\[(.*)\\]", Pattern.MULTILINE);
                Matcher m = p.matcher(scriptData);
                while (m.find()) {
                    for (int i = 1; i <= m.groupCount(); i++) {
                        arrayText = m.group(i);
                    }
                }

                // An empty arrayText still yields one empty item, which fails to parse below.
                String[] encodedItems = arrayText.split(",");

                String playerHtml = "";
                String charOffset = "";
                // Captures the digit run that follows String.fromCharCode, skipping non-digit text
                // but not crossing a ";"; the last occurrence wins and charOffset stays "" when
                // there is none.
                p = Pattern.compile("String\\.fromCharCode[^;\\d]+(\\d+)", Pattern.MULTILINE);
                m = p.matcher(scriptData);
                while (m.find()) {
                    for (int i = 1; i <= m.groupCount(); i++) {
                        charOffset = m.group(i);
                    }
                }

                // each item is base64 text whose digits, minus the fromCharCode offset, give one char of the player HTML
                try {
                    // All non-digits are stripped from each decoded item before parsing: an item
                    // decoding to "x110" with offset 10 gives code point 100, the char "d".
                    for(String encodedItem : encodedItems)
                        playerHtml+= codePointsToString(Integer.parseInt(decodeBase64(encodedItem).replaceAll("\\D",""))-Integer.parseInt(charOffset));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    playerHtml = "";
                }

                if(!playerHtml.equals("")) {
                    Document playerDoc = Jsoup.parse(playerHtml);
                    try {
                        // With no iframe, first() returns null and the call throws, which sends
                        // the code to the lookup by element id.
                        video.linkPlay = playerDoc.getElementsByTag("iframe").first().attr("src");
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            // If this lookup also fails, video.linkPlay is left unchanged.
                            video.linkPlay = playerDoc.getElementById("frameNewcizgifilmuploads0").attr("src");
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                // The title view keeps its layout text unless a non-empty title was scraped.
                if(video.title!=null&&!video.title.equals(""))
                    tvTitle.setText(video.title);

                // A relative link gets the configured home prefix before loading; an absolute one
                // is kept. tvPlayer is shown only when there is a link to open.
                if(!video.linkPlay.equals("")) {
                    // With url_home "H", a link "/e/1" that has no scheme and does not contain "H"
                    // becomes "H/e/1"; a link with a scheme or already containing "H" is kept as
                    // is.
                    video.linkPlay = video.linkPlay.contains(MyApp.getConfigData(TWWebActivity.this).config_site.theWatch.url_home) || Uri.parse(video.linkPlay).isAbsolute() ?
                            video.linkPlay : MyApp.getConfigData(TWWebActivity.this).config_site.theWatch.url_home + video.linkPlay;
                    webview.loadUrl(video.linkPlay);
                    tvPlayer.setVisibility(View.VISIBLE);
                }
                else
                    DialogHelper.showDialog(TWWebActivity.this, "This video is in the process of maintenance, sorry for the inconvenience.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                layoutProgressBar.setVisibility(View.GONE);
            }
        });
        loadTask.execute();
    }

    /**
     * Opens the current player link externally, applying the same home prefix as onDocumentLoaded.
     */
    @OnClick(R.id.tvPlayer)
    void tvPlayerClick() {
        // The prefixed link is written back into video.linkPlay before the view intent is built
        // from it.
        if(video!=null&&!video.linkPlay.equals("")) {
            video.linkPlay = video.linkPlay.contains(MyApp.getConfigData(this).config_site.theWatch.url_home) || Uri.parse(video.linkPlay).isAbsolute() ?
                    video.linkPlay : MyApp.getConfigData(this).config_site.theWatch.url_home + video.linkPlay;
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(video.linkPlay));
            startActivity(browserIntent);
        }
    }

    @Override
    public void onDestroy() {
        if(loadTask!=null)
            loadTask.cancel(true);
        super.onDestroy();
    }

}
