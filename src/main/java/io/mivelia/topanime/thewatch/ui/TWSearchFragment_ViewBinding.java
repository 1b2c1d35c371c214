/*
 * Binds the search fragment's three view fields from an inflated layout and clears them again on
 * unbind. Each lookup hands ViewBinder the view id, a description naming the field, and the class
 * the view is expected to have.
 */
package io.mivelia.topanime.thewatch.ui;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class TWSearchFragment_ViewBinding implements Unbinder {
  private TWSearchFragment target;

  @UiThread
  public TWSearchFragment_ViewBinding(TWSearchFragment target, View source) {
    this.target = target;

    target.search = ViewBinder.findRequiredViewAsType(source, R.id.search, "field 'search'", SearchView.class);
    target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", ProgressBar.class);
    target.recyclerView = ViewBinder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TWSearchFragment target = this.target;
    // Unbinding works only once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.search = null;
    target.loading = null;
    target.recyclerView = null;
  }
}
