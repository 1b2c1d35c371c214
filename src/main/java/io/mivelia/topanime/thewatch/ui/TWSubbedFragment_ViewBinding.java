/*
 * Binds the subbed fragment's spinner, list and swipe-refresh fields from an inflated layout, and
 * nulls them on unbind. Each lookup passes ViewBinder the id, a field description and the expected
 * class.
 */
package io.mivelia.topanime.thewatch.ui;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class TWSubbedFragment_ViewBinding implements Unbinder {
  private TWSubbedFragment target;

  @UiThread
  public TWSubbedFragment_ViewBinding(TWSubbedFragment target, View source) {
    this.target = target;

    target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", ProgressBar.class);
    target.recyclerView = ViewBinder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refresh = ViewBinder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    TWSubbedFragment target = this.target;
    // The binding can be released only once. Once target has been cleared, another call throws
    // instead of nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, which arms the guard above for any repeated unbind.
    this.target = null;

    target.loading = null;
    target.recyclerView = null;
    target.refresh = null;
  }
}
