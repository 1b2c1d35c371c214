/*
 * Fills TWGenresActivity's four view fields with views looked up by id in source, with each lookup
 * required to find a view of the given type, and sets them back to null in unbind.
 */
package io.mivelia.topanime.thewatch.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class TWGenresActivity_ViewBinding implements Unbinder {
  private TWGenresActivity target;

  public TWGenresActivity_ViewBinding(TWGenresActivity target, View source) {
    this.target = target;

    target.toolbar = ViewBinder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = ViewBinder.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", ProgressBar.class);
    target.recyclerView = ViewBinder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TWGenresActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvTitle = null;
    target.loading = null;
    target.recyclerView = null;
  }
}
