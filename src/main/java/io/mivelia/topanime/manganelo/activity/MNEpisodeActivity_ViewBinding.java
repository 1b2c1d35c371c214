/*
 * Connects MNEpisodeActivity's five view fields to their views in an inflated layout and
 * disconnects them again. The constructor looks up each view by resource id, checks its type and
 * stores it in the matching field. unbind clears those fields and forgets the activity.
 */
package io.mivelia.topanime.manganelo.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.github.ybq.android.spinkit.SpinKitView;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class MNEpisodeActivity_ViewBinding implements Unbinder {
  private MNEpisodeActivity target;

  public MNEpisodeActivity_ViewBinding(MNEpisodeActivity target, View source) {
    this.target = target;

    // The description string is used to name the field in the error raised when a required view is
    // missing or has the wrong type.
    target.toolbar = ViewBinder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", SpinKitView.class);
    target.recyclerView = ViewBinder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.loadingAds = ViewBinder.findRequiredViewAsType(source, R.id.loadingAds, "field 'loadingAds'", RelativeLayout.class);
    target.adContainer = ViewBinder.findRequiredViewAsType(source, R.id.banner_container, "field 'adContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MNEpisodeActivity target = this.target;
    // Clearing the stored target first makes any second unbind call do nothing.
    if (target == null) return;
    this.target = null;

    target.toolbar = null;
    target.loading = null;
    target.recyclerView = null;
    target.loadingAds = null;
    target.adContainer = null;
  }
}
