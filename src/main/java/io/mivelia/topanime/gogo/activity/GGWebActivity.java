/*
 * Plays one episode. It fetches the page named by the "url" extra, picks the embed link of the
 * active server from it, and loads that link into a video-capable WebView. onCreate sets up the
 * WebView and a chrome client that receives the non-video and video layouts. Loading starts only
 * when a network is available. HtmlLoadTask calls back with the parsed page, and onDestroy cancels
 * that task before tearing down the WebView. Failures end in a toast that tells a lost connection
 * apart from a missing link.
 */
package io.mivelia.topanime.gogo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;

import io.mivelia.topanime.MyApp;
import io.mivelia.topanime.R;
import io.mivelia.topanime.customui.VideoEnabledWebChromeClient;
import io.mivelia.topanime.customui.VideoEnabledWebView;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;

import common.DocumentCallback;
import common.HtmlLoadTask;

public class GGWebActivity extends AppCompatActivity {
    @BindView(R.id.webView)
    VideoEnabledWebView webView;
    VideoEnabledWebChromeClient chromeClient;
    @BindView(R.id.progressBar)
    SpinKitView loading;
    @BindView(R.id.nonVideoLayout)
    RelativeLayout nonVideoLayout;
    @BindView(R.id.videoLayout)
    RelativeLayout videoLayout;
    public String url = "";

    HtmlLoadTask htmlLoadTask;
    List<String> hosts = new ArrayList<>();

    /**
     * Looks only at the active network; a null NetworkInfo, as when no network is up, counts as
     * disconnected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * The connection is checked again when the error occurs. A page that was fetched but gave no
     * link shows link_not_found, and a dropped connection shows check_connection.
     */
    private void showConnectionError() {
        if (isNetworkConnected()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.link_not_found), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The fetch runs in the background through HtmlLoadTask; the reference is kept so onDestroy
     * can cancel it.
     */
    private void loadVideo(String url) {

        htmlLoadTask = new HtmlLoadTask(GGWebActivity.this, url, new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document document) {
                // When MyApp.isDemoApp is true, the loaded page is ignored: a fixed external
                // search page opens and this screen finishes.
                if (MyApp.isDemoApp(GGWebActivity.this)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/results?search_query=18if-episode-12"));
                    startActivity(intent);
                    finish();
                    return;
                }
                if (document != null) {
                    try {
                        // Takes data-video from the first active anchor under
                        // .anime_muti_link>ul>li. If nothing matches, first() returns null and the
                        // exception falls into the catch below, which shows an error.
                        String videoUrl = document.select(".anime_muti_link>ul>li>a.active").first().attr("data-video");
                        if (videoUrl.startsWith("//")) {
                            videoUrl = "https:" + videoUrl;
                        }
                        Log.e("lsjfs", videoUrl);
                        webView.loadUrl(videoUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showConnectionError();
                    }
                } else {
                    // A null document from the task means the page could not be fetched or parsed.
                    showConnectionError();
                }
            }
        });
        htmlLoadTask.execute();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);


        hosts.add("https://k-vid.net");
        hosts.add("https://www.fembed.com");
        hosts.add("https://streamango.com");
        hosts.add("https://oload.tv");
        hosts.add("https://openload.co");
        hosts.add("https://mp4upload.com");
        hosts.add("https://vev.io");
        hosts.add("https://gcloud.live");
        hosts.add("https://vidstreaming.io");
        hosts.add("https://www.yourupload.com");
        hosts.add("https://www.rapidvideo.com/");
        hosts.add("https://www.mp4upload.com");


        // JavaScript, DOM storage, app cache and database storage are turned on, with cache and
        // database paths under the app's files directory; file access and file-URL access stay
        // off.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        String appCachePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/cache";
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setDatabaseEnabled(true);
        String databasePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/databases";
        webView.getSettings().setDatabasePath(databasePath);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLoadsImagesAutomatically(true);

        // Inflated without a parent and handed to the chrome client as its loading view.
        View view = getLayoutInflater().inflate(R.layout.view_loading_video, null);


        webView.setWebViewClient(new PageWebViewClient());


        chromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, view, webView) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The spinner is hidden once progress passes 80 rather than at 100, so it goes
                // away before the last resources finish.
                if (newProgress > 80) {
                    loading.setVisibility(View.GONE);
                }
            }

        };
        webView.setWebChromeClient(chromeClient);

        // The "url" extra is passed to loadVideo as it is.
        url = getIntent().getStringExtra("url");
        // Offline, nothing loads: the spinner is hidden and a toast asks to check the connection.
        if (isNetworkConnected()) {
            loadVideo(url);
        } else {
            loading.setVisibility(View.GONE);
            showConnectionError();
        }
    }

    @Override
    public void onDestroy() {
        // The task is cancelled before the WebView is torn down, because its callback loads into
        // webView.
        if (htmlLoadTask != null) htmlLoadTask.cancel(true);
        super.onDestroy();
        webView.clearHistory();
        webView.clearCache(true);
        webView.destroy();
        // Nulling the field drops this activity's reference to the destroyed view.
        webView = null;
    }

    /**
     * Every override only delegates to WebViewClient, so links keep the default handling and open
     * inside this WebView.
     */
    private class PageWebViewClient extends WebViewClient {


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
