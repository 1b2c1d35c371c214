/*
 * Plays one vidstreaming episode in a web view. onCreate configures the web view and installs a
 * chrome client that is given the non-video layout, the video layout and a loading view. Only when
 * the device is online does it then start a background fetch of the episode page. The fetch
 * callback takes the player URL out of the page and loads it into the same web view, or shows a
 * toast if that fails. The spinner is hidden by the chrome client once page progress passes 80,
 * not by the fetch callback, and onDestroy cancels the fetch before destroying the web view.
 */
package io.mivelia.topanime.vidstreaming.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;

import io.mivelia.topanime.R;
import io.mivelia.topanime.customui.VideoEnabledWebChromeClient;
import io.mivelia.topanime.customui.VideoEnabledWebView;

import org.jsoup.nodes.Document;

import common.DocumentCallback;
import common.HtmlLoadTask;

/**
 * Player for one vidstreaming episode: it loads the episode page given by the "url" extra, takes
 * the active server link the way GGWebActivity does, and plays it in the web view.
 */
public class VSWebActivity extends AppCompatActivity {
    @BindView(R.id.webView)
    VideoEnabledWebView webView;
    VideoEnabledWebChromeClient chromeClient;
    @BindView(R.id.progressBar)
    SpinKitView loading;
    @BindView(R.id.nonVideoLayout)
    RelativeLayout nonVideoLayout;
    @BindView(R.id.videoLayout)
    RelativeLayout videoLayout;

    /**
     * Held so that onDestroy can cancel a fetch that is still running when the screen closes.
     */
    HtmlLoadTask htmlLoadTask;

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Online, any failure (also a page without the link) gives link_not_found; offline,
     * check_connection.
     */
    private void showConnectionError() {
        if (isNetworkConnected()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.link_not_found), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The config has no selector for the player link, so this is GGWebActivity's: the data-video
     * attribute of the active server link.
     */
    private void loadVideo(String url) {
        htmlLoadTask = new HtmlLoadTask(VSWebActivity.this, url, new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document document) {
                if (document != null) {
                    try {
                        // first() gives null when the page has no active server link, so the attr
                        // call throws and the catch shows the error toast.
                        String videoUrl = document.select(".anime_muti_link>ul>li>a.active").first().attr("data-video");
                        if (videoUrl.startsWith("//")) {
                            videoUrl = "https:" + videoUrl;
                        }
                        webView.loadUrl(videoUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showConnectionError();
                    }
                } else {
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

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Setting a plain WebViewClient makes links load inside this web view instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());

        // Inflated without a parent and handed to the chrome client as its loading view.
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        chromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100, and only values above 81 hide the spinner; if no
                // page load reaches that point, as when offline and no fetch starts, the spinner
                // stays up.
                if (newProgress > 80) {
                    loading.setVisibility(View.GONE);
                }
            }
        };
        webView.setWebChromeClient(chromeClient);

        // When offline, nothing loads and no toast appears, as in GGWebActivity.
        if (isNetworkConnected()) {
            loadVideo(getIntent().getStringExtra("url"));
        }
    }

    @Override
    public void onDestroy() {
        if (htmlLoadTask != null) htmlLoadTask.cancel(true);
        super.onDestroy();
        // The web view is destroyed after super.onDestroy, and the field is then nulled, so later
        // code sees null instead of a destroyed view.
        webView.destroy();
        webView = null;
    }
}
