/*
 * Binds MKWebActivity's WebView, progress view, chapter spinner, Prev/Next buttons and banner
 * container from the given root view. Clicks on the two buttons go through debouncing listeners to
 * setTvPrevClick and setTvNextClick. The button views are kept so that unbind can remove their
 * listeners after it clears every bound field.
 */
package io.mivelia.topanime.mangakatana.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.github.ybq.android.spinkit.SpinKitView;

import io.mivelia.topanime.R;

import common.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class MKWebActivity_ViewBinding implements Unbinder {
  private MKWebActivity target;

  /**
   * Held only so that unbind can remove the Next button's click listener.
   */
  private View nextView;

  /**
   * Held only so that unbind can remove the Prev button's click listener.
   */
  private View prevView;

  public MKWebActivity_ViewBinding(MKWebActivity target, View source) {
    this.target = target;

    target.webview = ViewBinder.findRequiredViewAsType(source, R.id.webviewRead, "field 'webview'", WebView.class);
    target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", SpinKitView.class);
    target.spinner = ViewBinder.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    View view;
    // Each button is looked up once as a plain view, then cast for its field and given its click
    // listener, so the field and the handler share the same view.
    view = ViewBinder.findRequiredView(source, R.id.tvPrev, "field 'tvPrev' and method 'setTvPrevClick'");
    target.tvPrev = ViewBinder.castView(view, R.id.tvPrev, "field 'tvPrev'", TextView.class);
    prevView = view;
    // DebouncingOnClickListener filters repeated clicks that arrive in quick succession before
    // calling the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setTvPrevClick();
      }
    });
    view = ViewBinder.findRequiredView(source, R.id.tvNext, "field 'tvNext' and method 'setTvNextClick'");
    target.tvNext = ViewBinder.castView(view, R.id.tvNext, "field 'tvNext'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setTvNextClick();
      }
    });
    target.adContainer = ViewBinder.findRequiredViewAsType(source, R.id.banner_container, "field 'adContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MKWebActivity target = this.target;
    // A second unbind throws, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.loading = null;
    target.spinner = null;
    target.tvPrev = null;
    target.tvNext = null;
    target.adContainer = null;

    // The listeners are removed after the fields are cleared; prevView and nextView were kept from
    // the constructor for this step.
    prevView.setOnClickListener(null);
    prevView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
