/*
 * Assigns SearchFragment's search view, progress bar and recycler view from an inflated view by
 * id, and unbind sets them back to null.
 */
package io.mivelia.topanime.gogo.ui.search;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class SearchFragment_ViewBinding implements Unbinder {
    private SearchFragment target;

    public SearchFragment_ViewBinding(SearchFragment target, View source) {
        this.target = target;

        // Each lookup passes the id, a description of the field and its expected class.
        target.search = ViewBinder.findRequiredViewAsType(source, R.id.search, "field 'search'", SearchView.class);
        target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", ProgressBar.class);
        target.recyclerView = ViewBinder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchFragment target = this.target;
        // Because target is nulled before the fields, a repeated unbind throws here rather than
        // running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.search = null;
        target.loading = null;
        target.recyclerView = null;
    }
}
