/*
 * Shows the episode list of one stored title in a two-column grid and opens a tapped episode in
 * MNWebActivity. The title arrives as JSON under the "DETAIL_MN" preference. Each episode whose
 * url is in FeatureGate's watched list for that title is flagged as watched, in onCreate and again
 * in onResume so that episodes marked elsewhere show up on return. Banner and interstitial ads are
 * requested once in onCreate. showInterstitial runs after each episode tap and again in onDestroy,
 * falling back to a Unity Ads placement at most once per activity instance.
 */
package io.mivelia.topanime.manganelo.activity;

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

import common.FeatureGate;
import common.HtmlLoadTask;
import common.LoadingDrawable;
import common.PrefsHelper;
import common.AdConfig;

public class MNEpisodeActivity extends AppCompatActivity {

  /**
   * The view fields stay package-visible and unset until ButterKnife.bind in onCreate assigns them
   * through the generated binding class.
   */
  @BindView(R.id.banner_container)
  LinearLayout adContainer;
  @BindView(R.id.progressBar)
  SpinKitView loading;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.loadingAds)
  RelativeLayout loadingAds;
  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;
  ListAdapter listAdapter;
  /**
   * The title parsed in onCreate; it stays null if the stored JSON is missing or cannot be parsed,
   * which onResume checks for.
   */
  AnimeData detail;
  HtmlLoadTask task;

  private AdView bannerAd;
  private InterstitialAd interstitialAd;
  /**
   * Counts Unity fallback shows so that at most one is shown per activity instance, even though
   * showInterstitial runs on every tap and again in onDestroy.
   */
  int unityShowCount = 0;

  void loadBannerAd() {
    // The banner placement is the AdConfig prefix joined with the remote config value, so both
    // must be in place before the banner can load.
    String BANNER_ID = AdConfig.PREFIX + MyApp.getConfigData(this).configFAN.banner_nelo;
    bannerAd = new AdView(this, BANNER_ID, AdSize.BANNER_HEIGHT_90);
    // Clearing the container first keeps a single banner in the layout if this method runs again.
    adContainer.removeAllViews();
    adContainer.addView(bannerAd);
    bannerAd.loadAd();
  }

  /**
   * Shows the primary interstitial only when it has loaded and is still valid; in every other case
   * it tries the Unity placement, and only while unityShowCount is below 1.
   */
  void showInterstitial() {
    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
      // Check if ad is already expired or invalidated, and do not show ad if that is the case.
      if (interstitialAd.isAdInvalidated()) {
        if (UnityAds.isReady(MyApp.getConfigData(this).configUnityads.inter_nelo)) {
          if (unityShowCount < 1) {
            unityShowCount = unityShowCount + 1;
            UnityAds.show(this, MyApp.getConfigData(this).configUnityads.inter_nelo);
          }
        }
      } else {
        interstitialAd.show();
      }
    } else {
      if (UnityAds.isReady(MyApp.getConfigData(this).configUnityads.inter_nelo)) {
        if (unityShowCount < 1) {
          unityShowCount = unityShowCount + 1;
          UnityAds.show(this, MyApp.getConfigData(this).configUnityads.inter_nelo);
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
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    LoadingDrawable loadingDrawable = new LoadingDrawable();
    loading.setIndeterminateDrawable(loadingDrawable);
    loading.setVisibility(View.GONE);

    // Lays the episodes out two per row.
    recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    listAdapter = new ListAdapter(new ListAdapter.ItemClickListener() {
      @Override
      public void onItemClick(AnimeData animeData) {
        // A failure to persist the watched mark is only logged, so the tap still flags the item
        // and opens the episode.
        try {
          FeatureGate.markWatched(detail.url, animeData.url);
        } catch (Exception e) {
          e.printStackTrace();
        }
        animeData.isWatched = true;
        // Redraws every row, because the adapter is not told which position changed.
        listAdapter.notifyDataSetChanged();
        Intent i = new Intent(MNEpisodeActivity.this, MNWebActivity.class);
        i.putExtra("url", animeData.url);
        startActivity(i);
        // Runs after startActivity, so an ad can appear as the episode screen opens.
        MNEpisodeActivity.this.showInterstitial();
      }
    });
    recyclerView.setAdapter(listAdapter);

    recyclerView.setHasFixedSize(true);
    recyclerView.setItemViewCacheSize(20);
    recyclerView.setDrawingCacheEnabled(true);

    try {
      // Any failure here, such as missing JSON, a null episode list or a null episode url, is
      // caught, and the grid then stays empty.
      detail = new Gson().fromJson(PrefsHelper.getString(this, "DETAIL_MN"), AnimeData.class);
      getSupportActionBar().setTitle(detail.name);

      //set_status
      List<AnimeData> watchedList = FeatureGate.getWatchedEpisodes(detail.url);
      // Checks every episode against every watched entry by url, so with 3 episodes and 1 matching
      // watched entry exactly that one episode is flagged; flags are only ever set, never cleared.
      for (AnimeData episodes : detail.episodes) {
        for (AnimeData watched : watchedList) {
          if (episodes.url.equals(watched.url)) {
            episodes.isWatched = true;
          }
        }
      }
      listAdapter.addAll(detail.episodes);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Both ad requests come after binding, because they use loadingAds and adContainer.
    loadInterstitialAd();
    loadBannerAd();

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.episode_menu, menu);
    return true;
  }

  @Override
  public void onDestroy() {
    // Cancels any pending load so that it does not finish against a destroyed activity.
    if (task != null)
      task.cancel(true);
    if (bannerAd != null) {
      bannerAd.destroy();
    }
    // Leaving the screen is another point where an interstitial or the single Unity fallback may
    // be shown.
    showInterstitial();
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // swap_item reverses the list order; every other item, including the toolbar up arrow, closes
    // the activity.
    if (item.getItemId() == R.id.swap_item) {
      listAdapter.reverse();
      return true;
    }
    finish();
    return true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Nothing to mark when onCreate could not read the stored title.
    if (detail == null)
      return;
    // Repeats the onCreate marking so that episodes watched since the last visit are flagged when
    // the user returns.
    List<AnimeData> watchedList = FeatureGate.getWatchedEpisodes(detail.url);
    for (AnimeData episodes : detail.episodes) {
      for (AnimeData watched : watchedList) {
        if (episodes.url.equals(watched.url)) {
          episodes.isWatched = true;
        }
      }
    }
    listAdapter.notifyDataSetChanged();
  }

  void loadInterstitialAd() {
    String placement_Id = AdConfig.PREFIX + MyApp.getConfigData(this).configFAN.inter_nelo;
    if (placement_Id.equals("")) {
      loadingAds.setVisibility(View.GONE);
    } else {
      // The overlay stays visible until the listener reports a load, error, display, dismiss,
      // click or impression.
      loadingAds.setVisibility(View.VISIBLE);
      interstitialAd = new InterstitialAd(this, placement_Id);

      InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
          // Interstitial displayed callback
          loadingAds.setVisibility(View.GONE);
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
          // Interstitial dismissed callback
          loadingAds.setVisibility(View.GONE);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
          // Ad error callback
          loadingAds.setVisibility(View.GONE);
        }

        @Override
        public void onAdLoaded(Ad ad) {
          // Interstitial ad is loaded and ready to be displayed
          loadingAds.setVisibility(View.GONE);
        }

        @Override
        public void onAdClicked(Ad ad) {
          // Ad clicked callback
          loadingAds.setVisibility(View.GONE);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
          // Ad impression logged callback
          loadingAds.setVisibility(View.GONE);
        }
      };
      interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener);
      // The listener must be attached through the load config passed to loadAd so that its
      // callbacks can hide the overlay.
      interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }
  }
}
