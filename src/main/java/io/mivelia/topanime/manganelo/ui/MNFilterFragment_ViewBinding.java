/*
 * Connects MNFilterFragment's six view fields to the views of an inflated layout, and later
 * disconnects them. The constructor looks up each view by id in source as its required type,
 * passing a label that names the field it fills. unbind sets the same six fields back to null.
 */
package io.mivelia.topanime.manganelo.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class MNFilterFragment_ViewBinding implements Unbinder {
    private MNFilterFragment target;

    public MNFilterFragment_ViewBinding(MNFilterFragment target, View source) {
        this.target = target;

        target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", ProgressBar.class);
        target.recyclerView = ViewBinder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refresh = ViewBinder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refresh'", SwipeRefreshLayout.class);
        target.spinnerGenres = ViewBinder.findRequiredViewAsType(source, R.id.spinnerGenres, "field 'spinnerGenres'", Spinner.class);
        target.spinnerOrderby = ViewBinder.findRequiredViewAsType(source, R.id.spinnerOrderby, "field 'spinnerOrderby'", Spinner.class);
        target.spinnerStatus = ViewBinder.findRequiredViewAsType(source, R.id.spinnerStatus, "field 'spinnerStatus'", Spinner.class);
    }

    @Override
    public void unbind() {
        MNFilterFragment target = this.target;
        // Clearing target before the fields makes a second unbind throw IllegalStateException
        // instead of running again on a released fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Leaves the fragment with no references to views from the layout it was bound to.
        target.loading = null;
        target.recyclerView = null;
        target.refresh = null;
        target.spinnerGenres = null;
        target.spinnerOrderby = null;
        target.spinnerStatus = null;
    }
}
