/*
 * Links RecentDubFragment's three view fields to views found by id in the inflated layout, and
 * sets them back to null on unbind.
 */
package io.mivelia.topanime.gogo.ui.recentdub;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class RecentDubFragment_ViewBinding implements Unbinder {
    private RecentDubFragment target;

    /**
     * Each lookup passes the id, a label naming the field and the expected view class.
     */
    public RecentDubFragment_ViewBinding(RecentDubFragment fragment, View view) {
        this.target = fragment;

        fragment.loading = ViewBinder.findRequiredViewAsType(view, R.id.progressBar, "field 'loading'", ProgressBar.class);
        fragment.recyclerView = ViewBinder.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        fragment.refresh = ViewBinder.findRequiredViewAsType(view, R.id.swipeRefreshLayout, "field 'refresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        RecentDubFragment target = this.target;
        // unbind works only once, because target is nulled; a second call throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the views of the discarded layout.
        target.loading = null;
        target.recyclerView = null;
        target.refresh = null;
    }
}
