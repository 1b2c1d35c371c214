/*
 * Connects TWDetailActivity's fields to views found under a layout root, and later releases them.
 * The constructor looks up each required view by id and casts it to the field's type; unbind nulls
 * every field and removes the click listener.
 */
package io.mivelia.topanime.thewatch.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.github.ybq.android.spinkit.SpinKitView;

import io.mivelia.topanime.R;

import butterknife.internal.DebouncingOnClickListener;
import common.ViewBinder;

/**
 * Fills the annotated fields of TWDetailActivity from source. Field loading is bound to
 * R.id.progressBar. Clicks on gotoepisodes go through DebouncingOnClickListener to gotoepisodesClick, and that
 * view is also kept in gotoepisodesView.
 */
public class TWDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null target marks the bindings as already cleared, so a second unbind
   * throws IllegalStateException.
   */
  private TWDetailActivity target;

  /**
   * Needed because unbind nulls target.gotoepisodes before removing the listener, so the view must
   * be reachable through this separate reference.
   */
  private View gotoepisodesView;

  public TWDetailActivity_ViewBinding(TWDetailActivity target, View source) {
    this.target = target;

    target.toolbar = ViewBinder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", SpinKitView.class);
    target.imgItem = ViewBinder.findRequiredViewAsType(source, R.id.imgItem, "field 'imgItem'", ImageView.class);
    target.tvItem = ViewBinder.findRequiredViewAsType(source, R.id.tvItem, "field 'tvItem'", TextView.class);
    target.tvSum = ViewBinder.findRequiredViewAsType(source, R.id.tvSum, "field 'tvSum'", TextView.class);
    // Looked up as a plain View first, so the same object can take the click listener and be kept
    // for unbind, and only then cast to Button for the field.
    View view = ViewBinder.findRequiredView(source, R.id.gotoepisodes, "field 'gotoepisodes' and method 'gotoepisodesClick'");
    target.gotoepisodes = ViewBinder.castView(view, R.id.gotoepisodes, "field 'gotoepisodes'", Button.class);
    gotoepisodesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoepisodesClick();
      }
    });
    target.imgNative = ViewBinder.findRequiredViewAsType(source, R.id.imgNative, "field 'imgNative'", ImageView.class);
    target.tvSource = ViewBinder.findRequiredViewAsType(source, R.id.tvSource, "field 'tvSource'", TextView.class);
  }

  @Override
  public void unbind() {
    TWDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any repeat call fails at the check above.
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
