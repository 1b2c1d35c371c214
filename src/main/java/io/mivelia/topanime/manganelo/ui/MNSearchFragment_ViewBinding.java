/*
 * Fills MNSearchFragment's search box, progress bar and list fields by finding each view by id in
 * the inflated layout and checking its type. ButterKnife.bind locates this class by its name and
 * calls this constructor.
 */
package io.mivelia.topanime.manganelo.ui;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class MNSearchFragment_ViewBinding implements Unbinder {

  public MNSearchFragment_ViewBinding(MNSearchFragment target, View source) {
    target.search = ViewBinder.findRequiredViewAsType(source, R.id.search, "field 'search'",
        SearchView.class);
    target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'",
        ProgressBar.class);
    target.recyclerView = ViewBinder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'",
        RecyclerView.class);
  }

  /**
   * Nothing is released, so the fields keep their views.
   */
  @Override
  public void unbind() {
  }
}
