/*
 * Binds the mangakatana detail screen's views, found by id under the given root view, onto the
 * activity's fields, and sends clicks on the episodes button to gotoepisodesClick. unbind reverses
 * this. The constructor runs once for each activity. unbind can run only once after it, because it
 * clears target and rejects a second call. Each lookup passes a quoted text naming the field, and
 * for the button also the method, that the id serves.
 */
package io.mivelia.topanime.mangakatana.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.github.ybq.android.spinkit.SpinKitView;

import io.mivelia.topanime.R;

import common.ViewBinder;

/**
 * Wires MKDetailActivity's fields to the views of activity_detail and its episode button click to
 * gotoepisodesClick.
 */
public class MKDetailActivity_ViewBinding implements Unbinder {
  private MKDetailActivity target;

  /**
   * Kept only so that unbind can take off the click listener it set on the button.
   */
  private View gotoepisodesView;

  public MKDetailActivity_ViewBinding(final MKDetailActivity target, View source) {
    this.target = target;

    target.toolbar = ViewBinder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", SpinKitView.class);
    target.imgItem = ViewBinder.findRequiredViewAsType(source, R.id.imgItem, "field 'imgItem'", ImageView.class);
    target.tvItem = ViewBinder.findRequiredViewAsType(source, R.id.tvItem, "field 'tvItem'", TextView.class);
    target.tvSum = ViewBinder.findRequiredViewAsType(source, R.id.tvSum, "field 'tvSum'", TextView.class);
    // The button is looked up once as a plain View, so the same reference can be cast into the
    // field and also be given the listener.
    View view = ViewBinder.findRequiredView(source, R.id.gotoepisodes, "field 'gotoepisodes' and method 'gotoepisodesClick'");
    target.gotoepisodes = ViewBinder.castView(view, R.id.gotoepisodes, "field 'gotoepisodes'", Button.class);
    gotoepisodesView = view;
    // With butterknife's debouncing listener, a click on any debounced view is ignored until a
    // message posted to the main thread turns clicks back on; after that, doClick runs.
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
    MKDetailActivity target = this.target;
    // A second unbind throws here, because the first call already set target to null.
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

    // Removing the listener ends the anonymous listener's hold on the activity through the target
    // it captured.
    gotoepisodesView.setOnClickListener(null);
    gotoepisodesView = null;
  }
}
