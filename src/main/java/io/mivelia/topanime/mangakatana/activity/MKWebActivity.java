/*
 * Shows one manga chapter as a column of images in a WebView and lets the user move between
 * chapters with a spinner or Prev/Next buttons, alongside banner and interstitial ads. onCreate
 * reads the starting URL from the intent and the chapter list from the DETAIL_MK preference as a
 * Gson-serialised AnimeData. It finds that URL's position, sets up the WebView and calls
 * loadEpisode. loadEpisode downloads the chapter page through HtmlLoadTask, pulls the image URLs
 * out of one inline script and loads a generated page of img tags. episodeUrl and episodeIndex are
 * the shared state that every navigation path updates before reloading, and the WebView client
 * sends episodeUrl as the Referer on http requests.
 */
package io.mivelia.topanime.mangakatana.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.unity3d.ads.UnityAds;

import io.mivelia.topanime.MyApp;
import io.mivelia.topanime.R;
import io.mivelia.topanime.data.AnimeData;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import common.AdConfig;
import common.DocumentCallback;
import common.FeatureGate;
import common.HtmlLoadTask;
import okhttp3.OkHttpClient;
import common.PrefsHelper;
import okhttp3.Request;
import okhttp3.Response;

public class MKWebActivity extends AppCompatActivity {
    /**
     * URL of the current chapter page, also sent as the Referer on every intercepted request.
     */
    String episodeUrl = "";
    String episodeTitle = "";
    /**
     * Img tags built by the latest parse; cleared at the start of each parse.
     */
    public String imageHtml = "";
    AnimeData animeData;

    @BindView(R.id.webviewRead)
    WebView webview;
    @BindView(R.id.progressBar)
    SpinKitView loading;
    @BindView(R.id.spinner)
    Spinner spinner;
    @BindView(R.id.tvPrev)
    TextView tvPrev;
    @BindView(R.id.tvNext)
    TextView tvNext;
    @BindView(R.id.banner_container)
    LinearLayout adContainer;

    private InterstitialAd interstitialAd;
    private AdView adView;

    /**
     * Position of the current chapter in animeData.episodes; the spinner, updateNavButtons and
     * both button handlers read and change it.
     */
    int episodeIndex = 0;
    /**
     * Counts requested interstitial shows; showInterstitialAd shows an ad only on every ninth
     * request.
     */
    int adShowCount = 0;
    /**
     * Counts spinner callbacks so that the one caused by setSelection in onCreate is skipped.
     */
    int spinnerSelectCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_k_web);
        ButterKnife.bind(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        episodeUrl = getIntent().getStringExtra("url");
        // The chapter list comes from preferences rather than the intent; only the starting URL is
        // passed in the intent.
        animeData = new Gson().fromJson(PrefsHelper.getString(this, "DETAIL_MK"), AnimeData.class);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                spinnerSelectCount++;
                // Prev/Next set episodeIndex and load the chapter themselves before they move the
                // spinner, so only a chapter picked in the spinner is loaded here.
                if (spinnerSelectCount > 1 && position != episodeIndex) {
                    showInterstitialAd();
                    // The URL and the index are updated before loadEpisode, which reads
                    // episodeUrl.
                    episodeUrl = animeData.episodes.get(position).url;
                    episodeIndex = position;
                    updateNavButtons();
                    loadEpisode();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item,  animeData.episodes);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
//Setting the ArrayAdapter data on the Spinner
        spinner.setAdapter(aa);
        // Linear search for the intent's URL. With no match, episodeIndex stays 0, so the first
        // chapter is selected while episodeUrl still holds the intent's URL.
        for (int i = 0; i < animeData.episodes.size(); i++) {
            if (animeData.episodes.get(i).url.equals(episodeUrl)) {
                episodeIndex = i;
                break;
            }
        }
        // This selection triggers the spinner's first callback, which spinnerSelectCount ignores.
        spinner.setSelection(episodeIndex);
        updateNavButtons();
        // setupWebView must run before loadEpisode so that JavaScript and the Referer-adding
        // client are in place for the generated page.
        setupWebView();
        loadEpisode();
        loadInterstitialAd();
        loadBannerAd();
    }

    /**
     * Kept in a field so onDestroy can cancel a download that is still running.
     */
    HtmlLoadTask pageLoadTask;

    private void loadEpisode() {

        FeatureGate.recordReferrer(animeData.url, episodeUrl);

        // Blanks the previous chapter and shows the progress view, which the chrome client's
        // progress callback hides later.
        webview.loadUrl("about:blank");
        loading.setVisibility(View.VISIBLE);
        pageLoadTask = new HtmlLoadTask(this, episodeUrl, new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document doc) {
                // A null document means the download failed; the else branch reports it with
                // showLoadError.
                if (doc != null) {
                    // Takes the chapter title from the breadcrumb span; if there is none, the
                    // previous episodeTitle is kept.
                    Element titleSpan = doc.select("ol.uk-breadcrumb>li>span").first();
                    if (titleSpan != null) episodeTitle = titleSpan.text();
                    String scriptHtml = "";
                    Elements scripts = doc.getElementsByTag("script");
                    imageHtml = "";
                    for (Element script : scripts) {
                        // Uses the first script containing both "var" and "ytaw"; the substring
                        // steps below need "ytaw" and a "]" after it (and after its "[").
                        if (script.outerHtml().contains("var") && script.outerHtml().contains("ytaw")) {
                            scriptHtml = script.outerHtml();
                            break;
                        }
                    }
                    // A page without that image list is reported like a failed load.
                    int marker = scriptHtml.indexOf("ytaw");
                    // Example: for a script holding ytaw = ['a','b'], the marker is found, a '['
                    // follows it and a ']' comes after that, so parsing goes on. An empty
                    // scriptHtml gives marker -1 and shows the error.
                    if (marker < 0 || scriptHtml.indexOf("]", Math.max(marker, scriptHtml.indexOf("[", marker) + 1)) < 0) {
                        showLoadError();
                        return;
                    }
                    // These three cuts go to the marker, then past the first '[' after it, then up
                    // to the next ']', leaving the comma-separated quoted list.
                    scriptHtml = scriptHtml.substring(scriptHtml.indexOf("ytaw"));
                    scriptHtml = scriptHtml.substring(scriptHtml.indexOf("[") + 1);
                    String images = scriptHtml.substring(0, scriptHtml.indexOf("]"));
                    // Removing single quotes turns 'a','b' into a,b before the split on commas.
                    images = images.replaceAll("'", "");
                    List<String> list = Arrays.asList(images.split(","));
                    for (String url : list) {
                        // htmlEncode escapes quotes and ampersands so that each URL stays inside
                        // its src attribute.
                        imageHtml += "<img src=\"" + TextUtils.htmlEncode(url) + "\">";
                    }

                    webview.loadUrl("about:blank");
                    // The page is passed as data, so each image's absolute http(s) URL is
                    // requested through shouldInterceptRequest.
                    webview.loadData(buildHtml(imageHtml, episodeTitle), "text/html; charset=utf-8", "UTF-8");
                    Log.e("lskjfslfj", buildHtml(imageHtml, episodeTitle));

                   // drop images that fail to load
                   webview.loadUrl( "javascript:(function() { \n" +
                           "var imgs = document.getElementsByTagName('img')\n" +
                           "    for(var i=0,j=imgs.length;i<j;i++){\n" +
                           "        imgs[i].onerror = function(e){\n" +
                           "        this.parentNode.removeChild(this);\n" +
                           "    }\n" +
                           "}})()");


                } else showLoadError();
            }
        });
        pageLoadTask.execute();
    }

    /**
     * Wraps the image tags in a page whose viewport and max-width style scale every image to the
     * screen width, with the escaped chapter title centred above them.
     */
    private String buildHtml(String imgs, String title) {

        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>img{max-width: 100%; width:auto; height: auto;}</style></head><body><h3 style=\"\n" +
                "    text-align: center;\n" +
                "\">" + TextUtils.htmlEncode(title) + "</h3><br>" + imgs + "</body></html>";
    }

    /**
     * Turns on pinch zoom without on-screen controls, enables JavaScript for the onerror script
     * and disables caching. It also installs the clients that add the Referer and hide the
     * progress view.
     */
    private void setupWebView() {
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setLoadsImagesAutomatically(true);

        webview.getSettings().setJavaScriptEnabled(true);

        webview.getSettings().setBuiltInZoomControls(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setScrollbarFadingEnabled(false);
        webview.setVerticalFadingEdgeEnabled(true);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Uses hardware layers on KitKat and later, and software layers on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


        webview.setWebViewClient(new WebViewClient() {

            // fetch http(s) resources ourselves so the episode page is sent as Referer
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                Log.e("requestttt", "" + request.getUrl() + " url");
                // Only http and https URLs are fetched here; other schemes, such as about: or
                // data:, use default loading.
                if (request.getUrl().toString().startsWith("http")) {
                    OkHttpClient client = new OkHttpClient();
                    Request.Builder builder = new Request.Builder();
                    builder.url(request.getUrl().toString());

                    builder.header("Referer", episodeUrl);
                    Request req = builder.build();
                    Response response = null;
                    try {
                        // shouldInterceptRequest runs off the main thread, so this call can block;
                        // on IOException or an error status the request falls back to normal WebView
                        // loading.
                        response = client.newCall(req).execute();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (response != null && response.isSuccessful()) {
                        // The MIME type is left null, and the content-encoding header (defaulting
                        // to utf-8) is passed as the encoding. The WebView reads the response body
                        // stream.
                        return new WebResourceResponse(null, response.header("content-encoding", "utf-8"), response.body().byteStream());
                    } else return super.shouldInterceptRequest(view, request);
                } else return super.shouldInterceptRequest(view, request);

            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Once progress passes 80, the progress view is hidden 4 seconds later. Each
                // further update posts another delayed hide, which only sets GONE again.
                if (newProgress > 80) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loading.setVisibility(View.GONE);
                        }
                    }, 4000);

                }
            }
        });

    }

    /**
     * Tells a network problem apart from a missing chapter: with a connected network, the failure
     * is shown as not found.
     */
    private void showLoadError() {
        if (isNetworkConnected())

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.anime_not_found), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_connection), Toast.LENGTH_LONG).show();


    }

    /**
     * Reports connected only when an active network exists and says it is connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending page download and releases the banner view before the activity goes
        // away.
        if (pageLoadTask != null) pageLoadTask.cancel(true);
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    /**
     * Index 0 hides Next and shows Prev, the last index hides Prev and shows Next, and a single
     * chapter hides both. Example with 5 chapters: index 2 shows both buttons, index 4 shows only
     * Next.
     */
    private void updateNavButtons() {
        if (episodeIndex > 0 && episodeIndex < animeData.episodes.size() - 1) {
            tvPrev.setVisibility(View.VISIBLE);
            tvNext.setVisibility(View.VISIBLE);
        } else if (episodeIndex == 0) {
            tvNext.setVisibility(View.GONE);
            tvPrev.setVisibility(View.VISIBLE);
        } else {
            tvNext.setVisibility(View.VISIBLE);
            tvPrev.setVisibility(View.GONE);
        }
        if (animeData.episodes.size() == 1) {
            tvNext.setVisibility(View.GONE);
            tvPrev.setVisibility(View.GONE);
        }
    }

    /**
     * Next moves one position toward the start of the list (index - 1), which is why
     * updateNavButtons hides it at index 0.
     */
    @OnClick(R.id.tvNext)
    void setTvNextClick() {
        showInterstitialAd();
        episodeIndex--;
        try {
            // animeData.episodes.get throws for an index out of range, and the catch then hides
            // Prev.
            spinner.setSelection(episodeIndex);
            updateNavButtons();
            episodeUrl = animeData.episodes.get(episodeIndex).url;
            loadEpisode();
        } catch (Exception e) {
            e.printStackTrace();
            tvPrev.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tvPrev)
    void setTvPrevClick() {
        showInterstitialAd();
        // Prev moves one position toward the end of the list (index + 1), which is why
        // updateNavButtons hides it at the last index.
        episodeIndex++;
        try {
            spinner.setSelection(episodeIndex);
            updateNavButtons();
            episodeUrl = animeData.episodes.get(episodeIndex).url;
            loadEpisode();

        } catch (Exception e) {
            e.printStackTrace();
            tvPrev.setVisibility(View.GONE);
        }
    }

    /**
     * The placement id is AdConfig.PREFIX plus the configured banner id. The new view replaces
     * anything already in the container, and the listener only logs.
     */
    void loadBannerAd() {
        String placementId = AdConfig.PREFIX + MyApp.getConfigData(this).configFAN.banner_katana;
        adView = new AdView(this, placementId, AdSize.BANNER_HEIGHT_50);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        // Create an ad listener to get notified when the ad is loaded.
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                Log.e("skfjslkf", "onError" + adError.getErrorMessage());

            }

            @Override
            public void onAdLoaded(Ad ad) {

                Log.e("skfjslkf", "onAdLoaded");


            }

            @Override
            public void onAdClicked(Ad ad) {

                Log.e("skfjslkf", "onAdClicked");

            }

            @Override
            public void onLoggingImpression(Ad ad) {

                Log.e("skfjslkf", "onLoggingImpression");

            }
        };

        // Initiate a request to load an ad.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
    }

    /**
     * The listener loads a new ad after each dismissal, so a later showInterstitialAd can find one
     * ready.
     */
    void loadInterstitialAd() {
        String placementId = AdConfig.PREFIX + MyApp.getConfigData(this).configFAN.inter_katana;
        interstitialAd = new InterstitialAd(this,placementId);
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };


        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    /**
     * Example: the first eight calls only count. The ninth resets the count to 0 and shows the
     * Facebook interstitial if it is loaded and not invalidated, otherwise the Unity Ads placement
     * if it is ready. This gives at most one ad per nine chapter changes.
     */
    void showInterstitialAd() {

        adShowCount++;
        Log.e("numofshowads", adShowCount + " num");
        if (adShowCount > 8) {
            adShowCount = 0;
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                if (interstitialAd.isAdInvalidated()) {
                    if (UnityAds.isReady(MyApp.getConfigData(this).configUnityads.inter_katana))
                        UnityAds.show(this, MyApp.getConfigData(this).configUnityads.inter_katana);
                } else interstitialAd.show();
            } else if (UnityAds.isReady(MyApp.getConfigData(this).configUnityads.inter_katana))
                UnityAds.show(this, MyApp.getConfigData(this).configUnityads.inter_katana);
        }
    }


}
