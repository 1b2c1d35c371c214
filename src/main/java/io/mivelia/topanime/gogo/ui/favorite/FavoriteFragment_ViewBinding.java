package io.mivelia.topanime.gogo.ui.favorite;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import common.ViewBinder;

/**
 * Fills the fragment's three view fields from the inflated layout by id. Each quoted name must
 * match the field it assigns.
 */
public class FavoriteFragment_ViewBinding implements Unbinder {
  public FavoriteFragment_ViewBinding(FavoriteFragment target, View source) {
    target.loading = ViewBinder.findRequiredView(source, R.id.progressBar, "field 'loading'", ProgressBar.class);
    target.recyclerView = ViewBinder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refresh = ViewBinder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'refresh'", SwipeRefreshLayout.class);
  }
}
