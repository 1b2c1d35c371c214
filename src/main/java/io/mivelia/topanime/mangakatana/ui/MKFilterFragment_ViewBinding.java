/*
 * Assigns the fragment's seven view fields from an inflated layout, looking each one up by the
 * same id its @BindView annotation names and casting it to the field's type. The label string
 * passed with each lookup names the field being filled.
 */
package io.mivelia.topanime.mangakatana.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class MKFilterFragment_ViewBinding implements Unbinder {
  /**
   * source is the root view returned by inflating the fragment's layout, and target receives the
   * views.
   */
  public MKFilterFragment_ViewBinding(MKFilterFragment target, View source) {
    target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", ProgressBar.class);
    target.recyclerView = ViewBinder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refresh = ViewBinder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refresh'", SwipeRefreshLayout.class);
    target.spinnerGenres = ViewBinder.findRequiredViewAsType(source, R.id.spinnerGenres, "field 'spinnerGenres'", Spinner.class);
    target.spinnerOrderby = ViewBinder.findRequiredViewAsType(source, R.id.spinnerOrderby, "field 'spinnerOrderby'", Spinner.class);
    target.spinnerStatus = ViewBinder.findRequiredViewAsType(source, R.id.spinnerStatus, "field 'spinnerStatus'", Spinner.class);
    target.spinnerChapter = ViewBinder.findRequiredViewAsType(source, R.id.spinnerChapter, "field 'spinnerChapter'", Spinner.class);
  }

  /**
   * Leaves the fragment's view fields as they were set.
   */
  @Override
  public void unbind() {
  }
}
