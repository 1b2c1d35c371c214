/*
 * Connects the three view fields of NewSeasonFragment to views of its inflated layout and clears
 * them again on unbind.
 */
package io.mivelia.topanime.gogo.ui.newseason;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class NewSeasonFragment_ViewBinding implements Unbinder {
  private NewSeasonFragment target;

  public NewSeasonFragment_ViewBinding(NewSeasonFragment target, View source) {
    this.target = target;

    // Each view is looked up by its id and the class the field needs; the quoted text names the
    // field that receives it.
    target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", ProgressBar.class);
    target.recyclerView = ViewBinder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refresh = ViewBinder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    NewSeasonFragment target = this.target;
    // The first unbind sets target to null, so any later call stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views of the released layout.
    target.loading = null;
    target.recyclerView = null;
    target.refresh = null;
  }
}
