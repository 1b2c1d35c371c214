/*
 * Binds the four views of GGWebActivity's player screen: the web view, the loading spinner and the
 * two layouts given to its chrome client. Each lookup goes by id through
 * ViewBinder.findRequiredViewAsType, which receives the field name for its error text. unbind
 * nulls the same fields and throws if the bindings were already cleared.
 */
package io.mivelia.topanime.gogo.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.github.ybq.android.spinkit.SpinKitView;

import io.mivelia.topanime.R;
import io.mivelia.topanime.customui.VideoEnabledWebView;

import common.ViewBinder;

public class GGWebActivity_ViewBinding implements Unbinder {
  private GGWebActivity target;

  public GGWebActivity_ViewBinding(GGWebActivity target, View source) {
    this.target = target;

    // The view is looked up as the custom VideoEnabledWebView type that the activity's chrome
    // client needs.
    target.webView = ViewBinder.findRequiredViewAsType(source, R.id.webView, "field 'webView'", VideoEnabledWebView.class);
    target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", SpinKitView.class);
    target.nonVideoLayout = ViewBinder.findRequiredViewAsType(source, R.id.nonVideoLayout, "field 'nonVideoLayout'", RelativeLayout.class);
    target.videoLayout = ViewBinder.findRequiredViewAsType(source, R.id.videoLayout, "field 'videoLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GGWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.loading = null;
    target.nonVideoLayout = null;
    target.videoLayout = null;
  }
}
