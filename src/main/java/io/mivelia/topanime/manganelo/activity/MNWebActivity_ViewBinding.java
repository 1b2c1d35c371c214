/*
 * Binds the reader's web view and spinner, found by id under the given root view, onto
 * MNWebActivity's fields, and clears them again in unbind.
 */
package io.mivelia.topanime.manganelo.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;

import com.github.ybq.android.spinkit.SpinKitView;

import io.mivelia.topanime.R;

import common.ViewBinder;

/**
 * Fills MNWebActivity's web view and loading spinner from activity_web.
 */
public class MNWebActivity_ViewBinding implements Unbinder {
  private MNWebActivity target;

  public MNWebActivity_ViewBinding(MNWebActivity target, View source) {
    this.target = target;

    target.webview = ViewBinder.findRequiredViewAsType(source, R.id.webView, "field 'webview'", WebView.class);
    target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", SpinKitView.class);
  }

  @Override
  public void unbind() {
    MNWebActivity target = this.target;
    // unbind works once: target is set to null right after this check, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.loading = null;
  }
}
