/*
 * Binds GGDetailActivity's views and its episode-button click by resource ID, in the form
 * ButterKnife uses, and undoes that in unbind. The constructor writes each required view into the
 * activity's fields and wraps gotoepisodesClick in a debouncing listener. unbind nulls those
 * fields and detaches the listener, and it may run only once.
 */
package io.mivelia.topanime.gogo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.github.ybq.android.spinkit.SpinKitView;

import io.mivelia.topanime.R;

import common.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class GGDetailActivity_ViewBinding implements Unbinder {
  private GGDetailActivity target;

  /**
   * Kept separately so unbind can still detach the click listener after the target's field is
   * cleared.
   */
  private View gotoepisodesView;

  public GGDetailActivity_ViewBinding(GGDetailActivity target, View source) {
    this.target = target;

    target.toolbar = ViewBinder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", SpinKitView.class);
    target.imgItem = ViewBinder.findRequiredViewAsType(source, R.id.imgItem, "field 'imgItem'", ImageView.class);
    target.tvItem = ViewBinder.findRequiredViewAsType(source, R.id.tvItem, "field 'tvItem'", TextView.class);
    target.tvSum = ViewBinder.findRequiredViewAsType(source, R.id.tvSum, "field 'tvSum'", TextView.class);
    // The button is looked up once and used twice: it is cast into the field and given the click
    // listener, and the description names both uses.
    View view = ViewBinder.findRequiredView(source, R.id.gotoepisodes, "field 'gotoepisodes' and method 'gotoepisodesClick'");
    target.gotoepisodes = ViewBinder.castView(view, R.id.gotoepisodes, "field 'gotoepisodes'", Button.class);
    gotoepisodesView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a double tap does not call gotoepisodesClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoepisodesClick();
      }
    });
    target.imgNative = ViewBinder.findRequiredViewAsType(source, R.id.imgNative, "field 'imgNative'", ImageView.class);
    target.tvSource = ViewBinder.findRequiredViewAsType(source, R.id.tvSource, "field 'tvSource'", TextView.class);
  }

  @Override
  public void unbind() {
    GGDetailActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.loading = null;
    target.imgItem = null;
    target.tvItem = null;
    target.tvSum = null;
    target.gotoepisodes = null;
    target.imgNative = null;
    target.tvSource = null;

    gotoepisodesView.setOnClickListener(null);
    gotoepisodesView = null;
  }
}
