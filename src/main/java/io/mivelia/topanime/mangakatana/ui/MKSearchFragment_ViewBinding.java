/*
 * Wires MKSearchFragment's three view fields to the views with matching ids under the given root
 * and clears them again on unbind. The bindings can be cleared only once, because target is set to
 * null on the first unbind.
 */
package io.mivelia.topanime.mangakatana.ui;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class MKSearchFragment_ViewBinding implements Unbinder {
    private MKSearchFragment target;

    public MKSearchFragment_ViewBinding(MKSearchFragment fragment, View view) {
        this.target = fragment;

        fragment.search = ViewBinder.findRequiredViewAsType(view, R.id.search, "field 'search'", SearchView.class);
        fragment.loading = ViewBinder.findRequiredViewAsType(view, R.id.progressBar, "field 'loading'", ProgressBar.class);
        fragment.recyclerView = ViewBinder.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MKSearchFragment target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.search = null;
        target.loading = null;
        target.recyclerView = null;
    }
}
