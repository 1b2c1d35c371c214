/*
 * Wires the episode screen's views into the fields of GGEpisodeActivity and clears them again. The
 * constructor looks up each view by id inside the given source view through
 * ViewBinder.findRequiredViewAsType, passing the field name for its error text. unbind then nulls
 * the same five fields.
 */
package io.mivelia.topanime.gogo.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.github.ybq.android.spinkit.SpinKitView;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class GGEpisodeActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value afterwards marks this binding as already released.
   */
  private GGEpisodeActivity target;

  public GGEpisodeActivity_ViewBinding(GGEpisodeActivity target, View source) {
    this.target = target;

    target.toolbar = ViewBinder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", SpinKitView.class);
    target.recyclerView = ViewBinder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.loadingAds = ViewBinder.findRequiredViewAsType(source, R.id.loadingAds, "field 'loadingAds'", RelativeLayout.class);
    target.adContainer = ViewBinder.findRequiredViewAsType(source, R.id.banner_container, "field 'adContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GGEpisodeActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.loading = null;
    target.recyclerView = null;
    target.loadingAds = null;
    target.adContainer = null;
  }
}
