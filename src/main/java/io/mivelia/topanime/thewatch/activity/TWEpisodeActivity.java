/*
 * Lists in a two-column grid the episodes of the anime handed over by TWDetailActivity, and runs
 * ads around the list. onCreate reads the anime back from preferences using the key in the intent
 * extra, marks watched episodes, fills the ListAdapter, then starts an interstitial load and a
 * banner load. Tapping an episode records it as watched, opens TWWebActivity with its url and
 * tries to show an interstitial; leaving the screen tries once more. showInterstitial falls back
 * to a Unity placement when the Facebook ad is missing, not loaded or invalidated, with a cap of
 * two Unity shows per activity.
 */
package io.mivelia.topanime.thewatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.google.gson.Gson;
import com.unity3d.ads.UnityAds;

import io.mivelia.topanime.MyApp;
import io.mivelia.topanime.R;
import io.mivelia.topanime.base.adapter.ListAdapter;
import io.mivelia.topanime.data.AnimeData;

import java.util.List;

import common.AdConfig;
import common.FeatureGate;
import common.HtmlLoadTask;
import common.LoadingDrawable;
import common.PrefsHelper;

public class TWEpisodeActivity extends AppCompatActivity {
    AnimeData anime;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.progressBar)
    SpinKitView loading;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.loadingAds)
    RelativeLayout loadingAds;
    @BindView(R.id.banner_container)
    LinearLayout adContainer;
    /**
     * Created in loadBannerAd and destroyed in onDestroy.
     */
    private AdView bannerAd;
    /**
     * Stays null when the placement id is empty; showInterstitial checks for that.
     */
    private InterstitialAd interstitialAd;
    ListAdapter adapter;
    HtmlLoadTask loadTask;

    /**
     * Replaces anything already in the banner container with a new 90dp-high banner and requests
     * it. The placement id is AdConfig.PREFIX followed by the configured id.
     */
    void loadBannerAd() {
        String placementId = AdConfig.PREFIX + MyApp.getConfigData(this).configFAN.banner_thewatch;
        bannerAd = new AdView(this, placementId, AdSize.BANNER_HEIGHT_90);
        adContainer.removeAllViews();
        adContainer.addView(bannerAd);

        // Request an ad
        bannerAd.loadAd();
    }

    /**
     * Counts Unity interstitials shown by this activity instance. Both Unity paths stop at 2: at
     * counts 0 and 1 an ad is shown, and at 2 it is blocked. The Facebook path is not counted.
     */
    int interstitialShowCount = 0;

    void showInterstitial() {

        // The Facebook interstitial is shown only when it is loaded and not invalidated. In every
        // other case the Unity placement is tried, and only if Unity reports it ready.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (interstitialAd.isAdInvalidated()) {
                if (UnityAds.isReady(MyApp.getConfigData(this).configUnityads.inter_thewatch)) {
                    if (interstitialShowCount < 2) {
                        interstitialShowCount = interstitialShowCount + 1;
                        UnityAds.show(this, MyApp.getConfigData(this).configUnityads.inter_thewatch);
                    }

                }

            } else {
                interstitialAd.show();
            }
        } else {
            if (UnityAds.isReady(MyApp.getConfigData(this).configUnityads.inter_thewatch)) {
                if (interstitialShowCount < 2) {
                    interstitialShowCount = interstitialShowCount + 1;
                    UnityAds.show(this, MyApp.getConfigData(this).configUnityads.inter_thewatch);
                }

            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_episode);

        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        LoadingDrawable loadingDrawable = new LoadingDrawable();
        loading.setIndeterminateDrawable(loadingDrawable);
        loading.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ListAdapter(new ListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final AnimeData data) {
                try {
                    // A failure to store the watched mark is logged; the item is still marked in
                    // memory and opened.
                    FeatureGate.markWatched(anime.url, data.url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                data.isWatched = true;
                adapter.notifyDataSetChanged();

                final Intent videoIntent = new Intent(TWEpisodeActivity.this, TWWebActivity.class);
                videoIntent.putExtra("url", data.url);
                startActivity(videoIntent);
                // The ad attempt comes right after the player activity is started.
                showInterstitial();


            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        try {
            // Any failure here, such as a missing key, bad JSON, or a null anime or episode list,
            // is logged and the list stays empty; the ads below still load.
            anime = new Gson().fromJson(PrefsHelper.getString(this, getIntent().getStringExtra("key")), AnimeData.class);
            getSupportActionBar().setTitle(anime.name);

            // Marks are read again from storage, so episodes marked after the JSON was saved also
            // show as watched. Here flags are only set, never cleared.
            List<AnimeData> listData = FeatureGate.getWatchedEpisodes(anime.url);
            for (AnimeData episode : anime.episodes) {
                for (AnimeData watchedEpisode : listData) {
                    if (episode.url.equals(watchedEpisode.url)) {
                        episode.isWatched = true;
                    }
                }
            }

            adapter.addAll(anime.episodes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadInterstitialAd();
        loadBannerAd();

    }

    void loadInterstitialAd() {
        // The id is PREFIX plus the configured id, so it equals "" only when both are empty.
        // Otherwise the loadingAds overlay is shown until the listener reports an outcome.
        final String placementId = AdConfig.PREFIX + MyApp.getConfigData(this).configFAN.inter_thewatch;
        if (placementId.equals("")) {
            loadingAds.setVisibility(View.GONE);
        } else {
            loadingAds.setVisibility(View.VISIBLE);
            interstitialAd = new InterstitialAd(this, placementId);
            // Set listeners for the Interstitial Ad
            InterstitialAdListener listener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    loadingAds.setVisibility(View.GONE);
                    // Interstitial ad displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                    loadingAds.setVisibility(View.GONE);
                    // Interstitial dismissed callback
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    loadingAds.setVisibility(View.GONE);
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    loadingAds.setVisibility(View.GONE);
                    // Interstitial ad is loaded and ready to be displayed
                }

                @Override
                public void onAdClicked(Ad ad) {
                    loadingAds.setVisibility(View.GONE);
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    loadingAds.setVisibility(View.GONE);
                    // Ad impression logged callback
                }
            };

            interstitialAd.loadAd(
                    interstitialAd.buildLoadAdConfig()
                            .withAdListener(listener)
                            .build());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.episode_menu, menu);
        return true;
    }





    @Override
    public void onDestroy() {
        // Releases the banner, then makes one more interstitial attempt before the activity is
        // torn down.
        if (loadTask != null) loadTask.cancel(true);
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        showInterstitial();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.swap_item) {

            // swap_item reverses the adapter's order; any other item, including up, finishes the
            // activity.
            adapter.reverse();
            return true;
        }
        this.finish();
        return true;
    }


}
