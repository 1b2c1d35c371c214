package io.mivelia.topanime.manganelo.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;

import io.mivelia.topanime.R;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import common.DocumentCallback;
import common.HtmlLoadTask;
import common.LoadingDrawable;

/**
 * Reader for one manganelo chapter: it loads the page given by the "url" extra and shows the
 * chapter's images one under the other in a WebView. It reuses the player layout activity_web,
 * whose webView and progressBar are all it needs.
 */
public class MNWebActivity extends AppCompatActivity {
    /**
     * ConfigSite.Manganelo has no selector for a chapter's images, so they are the img elements of
     * the reader container.
     */
    static final String IMAGES_SELECTOR = "div.container-chapter-reader img";

    @BindView(R.id.webView)
    WebView webview;
    @BindView(R.id.progressBar)
    SpinKitView loading;

    String episodeUrl = "";
    HtmlLoadTask pageLoadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        loading.setIndeterminateDrawable(new LoadingDrawable());
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        episodeUrl = getIntent().getStringExtra("url");
        // Offline the load fails and showLoadError asks to check the connection.
        loadEpisode();
    }

    private void loadEpisode() {
        pageLoadTask = new HtmlLoadTask(this, episodeUrl, new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document doc) {
                if (doc != null) {
                    String imageHtml = "";
                    for (Element img : doc.select(IMAGES_SELECTOR)) {
                        // Each url is HTML-escaped because it goes inside a quoted src attribute.
                        imageHtml += "<img src=\"" + TextUtils.htmlEncode(img.attr("src")) + "\">";
                    }
                    // The chapter URL is the base, so relative image paths resolve against it.
                    webview.loadDataWithBaseURL(episodeUrl, buildHtml(imageHtml), "text/html", "UTF-8", null);
                } else {
                    showLoadError();
                }
                loading.setVisibility(View.GONE);
            }
        });
        pageLoadTask.execute();
    }

    /**
     * Wraps the img tags in a page that scales images to the screen width.
     */
    private String buildHtml(String imgs) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>img{max-width: 100%; width:auto; height: auto;}</style></head><body>" + imgs + "</body></html>";
    }

    private void showLoadError() {
        if (isNetworkConnected())
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.anime_not_found), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_connection), Toast.LENGTH_LONG).show();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    @Override
    protected void onDestroy() {
        if (pageLoadTask != null) pageLoadTask.cancel(true);
        super.onDestroy();
    }
}
