/*
 * Lists the episodes of one anime from the gogo source in a three-column grid and opens the chosen
 * one in GGWebActivity. onCreate reads the title, page URL and episode-list URL passed by
 * GGDetailActivity, then downloads the list page with HtmlLoadTask. The load callback turns each
 * element matched by the configured selector into an episode record, flags those stored as watched
 * for this anime, and hands them to the adapter. Tapping an episode marks it watched, opens it and
 * tries an interstitial ad, and a banner is loaded alongside. When the interstitial is not loaded
 * or has been invalidated, a Unity Ads placement is shown instead, at most twice per activity
 * instance.
 */
package io.mivelia.topanime.gogo.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.ybq.android.spinkit.SpinKitView;
import com.unity3d.ads.UnityAds;

import io.mivelia.topanime.MyApp;
import io.mivelia.topanime.R;
import io.mivelia.topanime.base.adapter.ListAdapter;
import io.mivelia.topanime.data.AnimeData;
import io.mivelia.topanime.data.ConfigData;
import io.mivelia.topanime.data.ConfigSite;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import common.AdConfig;
import common.DocumentCallback;
import common.FeatureGate;
import common.HtmlLoadTask;
import common.LoadingDrawable;
import common.UrlHelper;

public class GGEpisodeActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    SpinKitView loading;
    /**
     * Receives the parsed episodes and is redrawn in full when an item is marked watched.
     */
    ListAdapter listAdapter;
    /**
     * url identifies the anime for watched-episode storage, urlEpisode is the page that is
     * downloaded, and episodes collects the parsed records.
     */
    AnimeData anime;
    HtmlLoadTask loadTask;
    private AdView adView;
    @BindView(R.id.banner_container)
    LinearLayout adContainer;
    /**
     * Null until loadInterstitialAd creates it; showInterstitialAd checks for that.
     */
    private InterstitialAd interstitialAd;
    /**
     * Overlay shown while the interstitial loads; every listener callback hides it again.
     */
    @BindView(R.id.loadingAds)
    RelativeLayout loadingAds;

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    private void showErrorToast() {

        if (isNetworkConnected()) {
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.anime_not_found), Toast.LENGTH_LONG);
            toast.show();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_connection), Toast.LENGTH_LONG);
            toast.show();
        }

    }


    /**
     * Downloads the episode-list page. The callback appends to anime.episodes rather than
     * replacing it, then fills the adapter or shows the error toast, and hides the spinner in both
     * cases.
     */
    private void loadEpisodes(String url) {

        loadTask = new HtmlLoadTask(GGEpisodeActivity.this, url, new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document doc) {

                // In demo mode the same bundled asset that GGDetailActivity uses replaces the
                // download; if reading it throws, the downloaded document is kept.
                if(MyApp.isDemoApp(GGEpisodeActivity.this)){
                    try {

                        StringBuilder builder = new StringBuilder();
                        InputStream is = GGEpisodeActivity.this.getAssets().open("crawl_detail.html");
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                        String mLine;
                        while ((mLine = reader.readLine()) != null) {
                            builder.append(mLine);
                        }
                        reader.close();

                        doc = Jsoup.parse(builder.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (doc != null) {


                    ConfigData configData = MyApp.getConfigData(GGEpisodeActivity.this);
                    ConfigSite.Gogo.CrawlDetail crawlDetail = configData.config_site.gogo.crawl_detail;

                    // Each matched element becomes one EPISODE record. Its text is the label, and
                    // its URL is the configured headerEpisode prefix plus the trimmed attribute,
                    // normalized. No match gives an empty list without an error.
                    for (Element e : doc.select(crawlDetail.mElementEpisodes)) {

                        AnimeData animeData = new AnimeData();
                        animeData.animeDataType = AnimeData.AnimeDataType.EPISODE;
                        animeData.name = e.text();
                        animeData.url = crawlDetail.headerEpisode + e.attr(crawlDetail.attrEpisode).trim();
                        animeData.url = UrlHelper.normalizeUrl(animeData.url);
                        anime.episodes.add(animeData);
                    }

                    // An episode is flagged when its URL equals a stored one exactly. This nested
                    // scan costs watched × episodes comparisons; for example, 10 watched over 500
                    // episodes is 5,000 checks.
                    List<AnimeData> watchedEpisodes = FeatureGate.getWatchedEpisodes(anime.url);

                    for (AnimeData w : watchedEpisodes) {

                        for (AnimeData e : anime.episodes) {
                            if(e.url.equals(w.url)){
                              e.isWatched = true;
                            }
                        }

                    }

                    // The grid shows episodes in page order; the swap menu item can reverse it.
                    listAdapter.addAll(anime.episodes);

                } else {
                    showErrorToast();
                }

                loading.setVisibility(View.GONE);

            }
        });
        loadTask.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_episode);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        loading.setIndeterminateDrawable(new LoadingDrawable());

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Marks the tapped episode watched both in storage and on the object, then redraws the
        // whole list. If storage throws, the failure is logged and the item is still marked and
        // opened.
        listAdapter = new ListAdapter(new ListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(AnimeData item) {

                try {
                    FeatureGate.markWatched(anime.url,item.url);
                }catch (Exception e){
                    e.printStackTrace();
                }
                item.isWatched = true;

                listAdapter.notifyDataSetChanged();

                Intent intent = new Intent(GGEpisodeActivity.this, GGWebActivity.class);
                intent.putExtra("url", item.url);
                startActivity(intent);

                showInterstitialAd();
            }
        });

        recyclerView.setAdapter(listAdapter);

        recyclerView.setHasFixedSize(true);


        // Keeps up to 20 off-screen item views ready, so scrolling back to them needs no rebind.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        // Created before loading starts, because both the click listener and the load callback
        // read anime.
        anime = new AnimeData();
        try {
            // These keys match the extras GGDetailActivity puts; a missing extra leaves its field
            // null.
            anime.urlEpisode = getIntent().getStringExtra("urlepisode");
            anime.url = getIntent().getStringExtra("urlanime");
            anime.name = getIntent().getStringExtra("title");
            getSupportActionBar().setTitle(anime.name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no network at creation, nothing loads: the spinner is hidden and the error shown.
        if (isNetworkConnected()) {
            loadEpisodes(anime.urlEpisode);
        } else {
            loading.setVisibility(View.GONE);
            showErrorToast();
        }

        // Both ad requests run whether or not the episode load was started.
        loadInterstitialAd();
        loadBannerAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.episode_menu, menu);
        return true;
    }

    /**
     * Cancels a pending download and destroys the banner, then makes one more interstitial attempt
     * before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (adView != null) {
            adView.destroy();
        }
        showInterstitialAd();
        super.onDestroy();
    }

    /**
     * Counts Unity Ads shows for this activity instance; the cap of two is checked before each
     * show.
     */
    int unityShowCount = 0;
    /**
     * Shows the loaded interstitial unless it has been invalidated. Otherwise, and also when none
     * is loaded, it falls back to the configured Unity placement if that is ready and the count is
     * below two. For example, a third fallback finds unityShowCount at 2 and shows nothing.
     */
    void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {

            if (interstitialAd.isAdInvalidated()) {

                if(UnityAds.isReady(MyApp.getConfigData(this).configUnityads.inter_gogo)){
                    if(unityShowCount<2) {
                        unityShowCount++;
                        UnityAds.show(GGEpisodeActivity.this, MyApp.getConfigData(this).configUnityads.inter_gogo);
                    }
                }

            } else interstitialAd.show();
        }else {

            if(UnityAds.isReady(MyApp.getConfigData(this).configUnityads.inter_gogo)){
                if(unityShowCount<2) {
                    unityShowCount++;
                    UnityAds.show(GGEpisodeActivity.this, MyApp.getConfigData(this).configUnityads.inter_gogo);
                }
            }

        }

    }

    void loadInterstitialAd() {

        // The placement ID is the config value with AdConfig.PREFIX put in front.
        String interGogo = AdConfig.PREFIX + MyApp.getConfigData(this).configFAN.inter_gogo;

        if(interGogo.equals("")){

            loadingAds.setVisibility(View.GONE);

        }else {

            // The overlay is shown before the request and hidden by whichever listener callback
            // fires first.
            loadingAds.setVisibility(View.VISIBLE);

            interstitialAd = new InterstitialAd(GGEpisodeActivity.this, interGogo);

            InterstitialAdListener listener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    loadingAds.setVisibility(View.GONE);
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    loadingAds.setVisibility(View.GONE);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    loadingAds.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    loadingAds.setVisibility(View.GONE);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    loadingAds.setVisibility(View.GONE);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    loadingAds.setVisibility(View.GONE);
                }
            };

            // The listener is attached to this load request through buildLoadAdConfig.
            interstitialAd.loadAd(
                    interstitialAd.buildLoadAdConfig()
                            .withAdListener(listener)
                            .build());

        }


    }

    void loadBannerAd() {

        String gogo = AdConfig.PREFIX + MyApp.getConfigData(this).configFAN.banner_gogo;

        // The banner uses the 90-dp-tall size and the configured placement, with the same prefix
        // as the interstitial.
        adView = new AdView(this, gogo, AdSize.BANNER_HEIGHT_90);

        // Clearing the container first keeps a single banner in it if this runs again.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        // Request an ad
        adView.loadAd();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.swap_item:
                listAdapter.reverse();
                break;

            // Any other item, including the up arrow, finishes the screen.
            default:
                finish();
                break;
        }

        return true;
    }

}
