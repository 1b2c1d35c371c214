package io.mivelia.topanime.gogo.ui.popular;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import ov2.ViewBinder;

public class PopularFragment_ViewBinding implements Unbinder {
    public PopularFragment_ViewBinding(PopularFragment fragment, View view) {
        fragment.loading = ViewBinder.findViewAsType(view, R.id.progressBar, "field 'loading'", ProgressBar.class);
        fragment.recyclerView = ViewBinder.findViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        fragment.refresh = ViewBinder.findViewAsType(view, R.id.swipeRefreshLayout, "field 'refresh'", SwipeRefreshLayout.class);
    }
}
