/*
 * Binds the dubbed fragment's three views. Each id is looked up in the inflated source view, and
 * the result, typed as the field's widget class, is assigned to the fragment field.
 */
package io.mivelia.topanime.thewatch.ui;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class TWDubbedFragment_ViewBinding implements Unbinder {
  public TWDubbedFragment_ViewBinding(TWDubbedFragment target, View source) {
    target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", ProgressBar.class);
    target.recyclerView = ViewBinder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refresh = ViewBinder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refresh'", SwipeRefreshLayout.class);
  }

  /**
   * Nothing is released, so the fragment keeps its view references after unbind.
   */
  @Override
  public void unbind() {
  }
}
