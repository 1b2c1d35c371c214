/*
 * Shows one show's episodes in a two-column grid, flags the ones already watched, opens a chosen
 * episode in VSWebActivity, and runs banner and interstitial ads around that. onCreate builds the
 * adapter first, then decodes the show, fills the grid, and starts both ad loads. Each episode
 * click records the episode as watched, redraws the grid, launches the web screen and then calls
 * showInterstitialAd. That method prefers a loaded Facebook interstitial and otherwise falls back
 * to Unity Ads. onDestroy releases the banner and makes one more interstitial attempt before the
 * activity goes away.
 */
package io.mivelia.topanime.vidstreaming.activity;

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

/**
 * Episode grid for one show. The show is read as JSON from PrefsHelper under the key passed in the "key"
 * intent extra.
 */
public class VSEpisodeActivity extends AppCompatActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.progressBar) SpinKitView loading;

    ListAdapter listAdapter;

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    AnimeData anime;
    @BindView(R.id.loadingAds) RelativeLayout loadingAds;
    @BindView(R.id.banner_container) LinearLayout adContainer;

    HtmlLoadTask asyncTask;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;

    /**
     * Counts Unity Ads interstitials shown by this activity instance; both Unity branches stop at
     * 2, while showing the Facebook interstitial never changes it.
     */
    int adShowCount=0;

    /**
     * Builds a new 90-high banner on every call and empties the container first, so only the
     * latest banner is attached; the field keeps it for onDestroy.
     */
    void loadBannerAd(){
        bannerAd = new AdView(this,AdConfig.PREFIX + MyApp.getConfigData(this).configFAN.banner_vidstreaming, AdSize.BANNER_HEIGHT_90);
        adContainer.removeAllViews();
        adContainer.addView(bannerAd);
        bannerAd.loadAd();
    }
    /**
     * A Facebook ad that is loaded and not invalidated is shown; in every other case Unity Ads is
     * tried if its placement is ready. For example, with no Facebook ad and Unity ready, the first
     * two clicks each show a Unity ad (count 1, then 2) and the third shows nothing.
     */
    void showInterstitialAd(){
        if (interstitialAd!=null && interstitialAd.isAdLoaded()) {
            if (interstitialAd.isAdInvalidated()){
                if (UnityAds.isReady(MyApp.getConfigData(this).configUnityads.inter_vidstreaming)){
                    if (adShowCount<2){
                        adShowCount++;
                        UnityAds.show(this,MyApp.getConfigData(this).configUnityads.inter_vidstreaming);
                    }
                }

            }else{
                interstitialAd.show();

            }
        }else {
            if (UnityAds.isReady(MyApp.getConfigData(this).configUnityads.inter_vidstreaming)){
                if (adShowCount<2){
                    adShowCount++;
                    UnityAds.show(this,MyApp.getConfigData(this).configUnityads.inter_vidstreaming);
                }
            }

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_episode);
        // Binding must follow setContentView, because the bound views are looked up in the layout
        // inflated by that call.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        LoadingDrawable loadingDrawable = new LoadingDrawable();
        loading.setIndeterminateDrawable(loadingDrawable);
        // The spinner starts hidden, and nothing in this class shows it again.
        loading.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        listAdapter = new ListAdapter(new ListAdapter.ItemClickListener() {

            @Override
            public void onItemClick(AnimeData info) {
                // Persisting the watched mark can fail, including when anime stayed null after a
                // failed decode; it is caught, so the episode still opens.
                try {
                    FeatureGate.markWatched(anime.url,info.url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The flag is set on the adapter's own item, and a full refresh redraws its
                // watched state.
                info.isWatched=true;
                listAdapter.notifyDataSetChanged();


                Intent intent = new Intent(VSEpisodeActivity.this, VSWebActivity.class);
                intent.putExtra("url",info.url);
                startActivity(intent);
                // The ad attempt comes after startActivity, so the web screen is already launching
                // when an interstitial appears.
                showInterstitialAd();
            }
        });
        recyclerView.setAdapter(listAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);

        try {
            // Any failure here leaves the grid empty and skips the title: a missing key, bad JSON,
            // a null anime or a null episode url. The exception is caught, and the ad loads below
            // still run.
            anime = new Gson().fromJson(PrefsHelper.getString(this,getIntent().getStringExtra("key")),AnimeData.class);
            getSupportActionBar().setTitle(anime.name);
            List<AnimeData> watchedEpisodes = FeatureGate.getWatchedEpisodes(anime.url);
            // Every episode is compared by url with every watched entry, n×m checks in all;
            // repeated watched entries just set the same flag again.
            for(AnimeData episode:anime.episodes){
                for (AnimeData watched:watchedEpisodes){
                    if(episode.url.equals(watched.url)){
                        episode.isWatched=true;
                    }
                }
            }
            listAdapter.addAll(anime.episodes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadInterstitialAd();
        loadBannerAd();



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.episode_menu,menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Cancelling with true also asks the running task to be interrupted.
        if(asyncTask!=null){
            asyncTask.cancel(true);
        }
        if (bannerAd!=null)
            bannerAd.destroy();
        // This last ad attempt follows the same rules and the same two-show Unity cap as episode
        // clicks.
        showInterstitialAd();
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // swap_item reverses the list order; any other item, including the Home/up arrow, closes
        // the screen.
        if(id==R.id.swap_item){
            listAdapter.reverse();
            return true;
        }
        finish();
        return true;
    }

    void loadInterstitialAd(){
        String placementId = AdConfig.PREFIX + MyApp.getConfigData(this).configFAN.inter_vidstreaming;
        // With no placement id the overlay is hidden and no Facebook ad is created, so
        // interstitialAd stays null and showInterstitialAd goes straight to Unity Ads.
        if (placementId.equals("")){
            loadingAds.setVisibility(View.GONE);
            return;
        }else {
            loadingAds.setVisibility(View.VISIBLE);
        }
        interstitialAd = new InterstitialAd(this,placementId);
        // Every callback hides the overlay, so it stays visible only from the start of loading
        // until the first ad event.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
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
        // load the ad
        interstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener);
        // The listener is attached through the load config passed to loadAd, so it receives this
        // load's events.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

}
