/*
 * Fills the five view fields of VSEpisodeActivity from an inflated layout and later releases its
 * hold on the activity.
 */
package io.mivelia.topanime.vidstreaming.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.github.ybq.android.spinkit.SpinKitView;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class VSEpisodeActivity_ViewBinding implements Unbinder {
  private VSEpisodeActivity target;

  /**
   * Each field is looked up by its id and typed to its declared class. The quoted field
   * description travels with each lookup, so a failure can name the field that could not be bound.
   */
  public VSEpisodeActivity_ViewBinding(VSEpisodeActivity target, View source) {
    this.target = target;

    target.toolbar = ViewBinder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", SpinKitView.class);
    target.recyclerView = ViewBinder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.loadingAds = ViewBinder.findRequiredViewAsType(source, R.id.loadingAds, "field 'loadingAds'", RelativeLayout.class);
    target.adContainer = ViewBinder.findRequiredViewAsType(source, R.id.banner_container, "field 'adContainer'", LinearLayout.class);
  }

  // Releases the reference to the bound activity.
  @Override
  public void unbind() {
    target = null;
  }
}
