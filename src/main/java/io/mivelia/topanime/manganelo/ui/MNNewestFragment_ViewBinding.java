/*
 * Fills the progress bar, list and swipe-refresh fields of MNNewestFragment by finding each view
 * by id in the inflated layout and checking its type. ButterKnife.bind locates this class by its
 * name and calls this constructor.
 */
package io.mivelia.topanime.manganelo.ui;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class MNNewestFragment_ViewBinding implements Unbinder {

  public MNNewestFragment_ViewBinding(MNNewestFragment target, View source) {
    target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'",
        ProgressBar.class);
    target.recyclerView = ViewBinder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'",
        RecyclerView.class);
    target.refresh = ViewBinder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refresh'",
        SwipeRefreshLayout.class);
  }

  /**
   * Nothing is released, so the fields keep their views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
