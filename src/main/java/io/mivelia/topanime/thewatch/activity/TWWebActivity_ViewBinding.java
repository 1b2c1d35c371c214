/*
 * Fills TWWebActivity's seven view fields with views required by id from source. It routes
 * tvPlayer's clicks to tvPlayerClick through a DebouncingOnClickListener. unbind nulls the fields
 * and removes that listener, and it throws when called a second time.
 */
package io.mivelia.topanime.thewatch.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import io.mivelia.topanime.R;
import io.mivelia.topanime.customui.VideoEnabledWebView;

import common.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class TWWebActivity_ViewBinding implements Unbinder {
  private TWWebActivity target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View playerView;

  public TWWebActivity_ViewBinding(TWWebActivity target, View source) {
    this.target = target;

    target.webview = ViewBinder.findRequiredViewAsType(source, R.id.webView, "field 'webview'", VideoEnabledWebView.class);
    target.nonVideoLayout = ViewBinder.findRequiredViewAsType(source, R.id.nonVideoLayout, "field 'nonVideoLayout'", RelativeLayout.class);
    target.videoLayout = ViewBinder.findRequiredViewAsType(source, R.id.videoLayout, "field 'videoLayout'", RelativeLayout.class);
    // tvPlayer is looked up once as a plain View and then cast, because the same view serves both
    // the field and the click handler.
    playerView = ViewBinder.findRequiredView(source, R.id.tvPlayer, "field 'tvPlayer' and method 'tvPlayerClick'");
    target.tvPlayer = ViewBinder.castView(playerView, R.id.tvPlayer, "field 'tvPlayer'", TextView.class);

    // The click goes through DebouncingOnClickListener's doClick, which calls tvPlayerClick on the bound
    // activity.
    playerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.tvPlayerClick();
      }
    });
    target.tvTitle = ViewBinder.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.bannerview = ViewBinder.findRequiredViewAsType(source, R.id.bannerview, "field 'bannerview'", FrameLayout.class);
    target.layoutProgressBar = ViewBinder.findRequiredViewAsType(source, R.id.layoutProgressBar, "field 'layoutProgressBar'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TWWebActivity target = this.target;
    // target is cleared on the first call, so a repeated unbind throws rather than touching the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.nonVideoLayout = null;
    target.videoLayout = null;
    target.tvPlayer = null;
    target.tvTitle = null;
    target.bannerview = null;
    target.layoutProgressBar = null;

    // Removing the listener stops later clicks from calling tvPlayerClick on an unbound activity.
    playerView.setOnClickListener(null);
    playerView = null;
  }
}
