/*
 * Binds the detail activity's eight view fields and routes clicks on the episodes button to
 * gotoepisodesClick. unbind nulls every field and removes that click listener again. Each lookup
 * gives ViewBinder the id, a description naming the field or method, and the expected class.
 */
package io.mivelia.topanime.vidstreaming.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.github.ybq.android.spinkit.SpinKitView;

import io.mivelia.topanime.R;

import common.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class VSDetailActivity_ViewBinding implements Unbinder {
  private VSDetailActivity target;

  /**
   * The button view is kept on its own so unbind can detach its listener after the target's fields
   * are cleared.
   */
  private View gotoepisodesView;

  @UiThread
  public VSDetailActivity_ViewBinding(final VSDetailActivity target, View source) {
    this.target = target;

    target.toolbar = ViewBinder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", SpinKitView.class);
    target.imgItem = ViewBinder.findRequiredViewAsType(source, R.id.imgItem, "field 'imgItem'", ImageView.class);
    target.tvItem = ViewBinder.findRequiredViewAsType(source, R.id.tvItem, "field 'tvItem'", TextView.class);
    target.tvSum = ViewBinder.findRequiredViewAsType(source, R.id.tvSum, "field 'tvSum'", TextView.class);
    // The view is looked up once and then serves two purposes: it is cast for the field and it
    // receives the click listener.
    View view = ViewBinder.findRequiredView(source, R.id.gotoepisodes, "field 'gotoepisodes' and method 'gotoepisodesClick'");
    target.gotoepisodes = ViewBinder.castView(view, R.id.gotoepisodes, "field 'gotoepisodes'", Button.class);
    gotoepisodesView = view;
    // Butter Knife's debouncing listener ignores repeated clicks that arrive in quick succession,
    // so one tap calls gotoepisodesClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.gotoepisodesClick();
      }
    });
    target.imgNative = ViewBinder.findRequiredViewAsType(source, R.id.imgNative, "field 'imgNative'", ImageView.class);
    target.tvSource = ViewBinder.findRequiredViewAsType(source, R.id.tvSource, "field 'tvSource'", TextView.class);
  }

  @Override
  public void unbind() {
    VSDetailActivity target = this.target;
    // Unbinding works only once. After target has been cleared, a second call throws.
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

    // Removing the listener means the button no longer holds a path back to the activity through
    // the click handler.
    gotoepisodesView.setOnClickListener(null);
    gotoepisodesView = null;
  }
}
