/*
 * Assigns TWEpisodeActivity's five view fields from a layout root by id, each one required and
 * cast to its field's type, and unbind nulls them again.
 */
package io.mivelia.topanime.thewatch.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.github.ybq.android.spinkit.SpinKitView;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class TWEpisodeActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a second unbind sees null and throws IllegalStateException instead of
   * nulling again.
   */
  private TWEpisodeActivity target;

  public TWEpisodeActivity_ViewBinding(TWEpisodeActivity target, View source) {
    this.target = target;

    target.toolbar = ViewBinder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", SpinKitView.class);
    target.recyclerView = ViewBinder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.loadingAds = ViewBinder.findRequiredViewAsType(source, R.id.loadingAds, "field 'loadingAds'", RelativeLayout.class);
    // adContainer is bound to the banner_container view, which loadBannerAd empties and fills with
    // the banner.
    target.adContainer = ViewBinder.findRequiredViewAsType(source, R.id.banner_container, "field 'adContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TWEpisodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.loading = null;
    target.recyclerView = null;
    target.loadingAds = null;
    target.adContainer = null;
  }
}
