/*
 * Shows the saved favorite anime in a three-column grid and opens a detail screen for the one
 * tapped. The grid is filled from FeatureGate.getFavorites() when the fragment resumes and again
 * when the user pulls to refresh, and each time the adapter is cleared first. onCreateView creates
 * the adapter that both paths then use, and in the fragment lifecycle it runs before onResume. A
 * tap looks up the anime's origin among the sources from Source.buildSourceList and starts that
 * source's detail activity with the anime's url, or shows an error toast when no source matches.
 */
package io.mivelia.topanime.gogo.ui.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.mivelia.topanime.R;
import io.mivelia.topanime.base.adapter.ListAdapter;
import io.mivelia.topanime.data.AnimeData;
import io.mivelia.topanime.data.Source;

import java.util.ArrayList;

import common.FeatureGate;
import common.LoadingDrawable;

public class FavoriteFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created anew in each onCreateView call; reloadFavorites and onRefresh both need it to be
     * non-null, so they can only run once the view exists.
     */
    ListAdapter adapter;

    @BindView(R.id.progressBar)
    ProgressBar loading;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refresh;

    /**
     * Starts empty, and its contents are added to each new adapter in onCreateView before onResume
     * replaces the adapter's contents with the stored favorites.
     */
    private ArrayList<AnimeData> animes = new ArrayList<>();


    /**
     * Clearing before adding lets repeated calls, one per resume, leave the grid with the current
     * favorites instead of appending them again.
     */
    private void reloadFavorites() {
        adapter.clear();
        adapter.addAll(FeatureGate.getFavorites());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across configuration changes such as rotation; the
        // view is still rebuilt, so onCreateView runs again and makes a new adapter.
        setRetainInstance(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Favorites are re-read on every onResume call instead of being cached, so the grid matches
        // the current favorites each time.
        reloadFavorites();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ButterKnife.bind(this, view);

        LoadingDrawable loadingDrawable = new LoadingDrawable();
        loading.setIndeterminateDrawable(loadingDrawable);


        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new ListAdapter(new ListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(AnimeData anime) {
                // The last source matching the anime's origin provides the detail screen
                Class detailClass = null;
                for (Source sourceItem : Source.buildSourceList(getContext())) {
                    if (sourceItem.name == anime.animeSource) {
                        detailClass = sourceItem.clsDetail;
                    }
                }

                // A null detailClass means no source's name matched the anime's origin, so no
                // activity can be chosen and only a toast is shown.
                if (detailClass != null) {
                    Intent intent = new Intent(getContext(), detailClass);
                    if (anime.animeSource == AnimeData.AnimeSource.A_VIDSTREAMING) {
                        // Vidstreaming details too are opened with the url the favourite was saved under
                        intent.putExtra("url", anime.url);
                    } else {
                        intent.putExtra("url", anime.url);
                    }
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "Error", Toast.LENGTH_LONG).show();
                }
            }
        });
        adapter.addAll(animes);

        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Up to 20 off-screen item views are kept ready for reuse without rebinding.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);

        // No fetch is started here, so the progress bar is hidden at once.
        loading.setVisibility(View.GONE);

        // The fragment itself receives the pull gesture through onRefresh below.
        refresh.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRefresh() {
        // Same clear-then-add as reloadFavorites, followed by a redraw request and stopping the
        // indicator that the swipe turned on.
        adapter.clear();
        adapter.addAll(FeatureGate.getFavorites());
        adapter.notifyDataSetChanged();
        refresh.setRefreshing(false);
    }
}
