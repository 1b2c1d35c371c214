/*
 * Assigns the fragment's progress bar, list and refresh layout from the inflated layout, locating
 * each by the id its @BindView gives and casting it to the field's type.
 */
package io.mivelia.topanime.mangakatana.ui;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class MKNewestFragment_ViewBinding implements Unbinder {
  public MKNewestFragment_ViewBinding(MKNewestFragment target, View source) {
    target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", ProgressBar.class);
    target.recyclerView = ViewBinder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refresh = ViewBinder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refresh'", SwipeRefreshLayout.class);
  }

  /**
   * Empty, so the bound fields keep their views.
   */
  @Override
  public void unbind() {
  }
}
