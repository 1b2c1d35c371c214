/*
 * Binds VSWebActivity's web view, loading spinner and two layout containers from an inflated
 * layout, and drops the activity reference when unbound.
 */
package io.mivelia.topanime.vidstreaming.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.github.ybq.android.spinkit.SpinKitView;

import io.mivelia.topanime.R;
import io.mivelia.topanime.customui.VideoEnabledWebView;

import common.ViewBinder;

public class VSWebActivity_ViewBinding implements Unbinder {
  private VSWebActivity target;

  /**
   * Each of the four fields is filled by an id lookup typed to its declared class. The web view is
   * requested as VideoEnabledWebView, and the two RelativeLayouts are kept apart by their ids:
   * nonVideoLayout and videoLayout.
   */
  public VSWebActivity_ViewBinding(VSWebActivity target, View source) {
    this.target = target;

    target.webView = ViewBinder.findRequiredViewAsType(source, R.id.webView, "field 'webView'", VideoEnabledWebView.class);
    target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", SpinKitView.class);
    target.nonVideoLayout = ViewBinder.findRequiredViewAsType(source, R.id.nonVideoLayout, "field 'nonVideoLayout'", RelativeLayout.class);
    target.videoLayout = ViewBinder.findRequiredViewAsType(source, R.id.videoLayout, "field 'videoLayout'", RelativeLayout.class);
  }

  // Releases the reference to the bound activity.
  @Override
  public void unbind() {
    target = null;
  }
}
