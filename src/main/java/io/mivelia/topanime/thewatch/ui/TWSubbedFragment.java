/*
 * Loads one configured page that lists subbed episodes, scrapes its episode anchors into
 * EPISODE-type AnimeData, and shows them in a one-column list. Tapping an item opens
 * TWDetailActivity. The first load starts in onViewCreated, and only when a network is connected.
 * Swipe-to-refresh cancels the pending task, clears the adapter and loads again. The task field
 * and the animes list are shared by every load, and setRetainInstance keeps this instance, and
 * with it those fields, across configuration changes.
 */
package io.mivelia.topanime.thewatch.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.mivelia.topanime.MyApp;
import io.mivelia.topanime.R;
import io.mivelia.topanime.base.adapter.ListAdapter;
import io.mivelia.topanime.data.AnimeData;
import io.mivelia.topanime.thewatch.activity.TWDetailActivity;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import common.DocumentCallback;
import common.HtmlLoadTask;
import common.UrlHelper;

public class TWSubbedFragment extends Fragment {

    @BindView(R.id.progressBar)
    ProgressBar loading;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    ListAdapter adapter;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refresh;

    private boolean isNetworkConnected() {
        // getActiveNetworkInfo returns null when there is no active network. The result is true
        // only when a network exists and reports that it is connected.
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    HtmlLoadTask task;
    /**
     * This list is reused by every load and is emptied at the start of each callback, so entries
     * from earlier loads do not pile up in it.
     */
    ArrayList<AnimeData> animes = new ArrayList<>();

    private void loadSubbed() {
        task = new HtmlLoadTask(getContext(), MyApp.getConfigData(getContext()).config_site.theWatch.url_subbed, new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document doc) {
                Log.e("chajfksdjfsjfs", "lsajfklsjfls " + System.currentTimeMillis());
                if (doc != null) {
                    // The first selector is tried first. If it matches nothing, a layout with a
                    // nested ul is tried instead.
                    Elements el = doc.select("div#ddmcc_container>div.ddmcc>ul>li>a");
                    if(el.size() == 0) {
                        el = doc.select("#ddmcc_container>.ddmcc>ul>ul>li>a");
                    }
                    animes.clear();
                    // The home URL is read once per load and is used to make relative links
                    // absolute.
                    String urlHome  = MyApp.getConfigData(getContext()).config_site.theWatch.url_home;
                    for(Element e : el) {
                        try {
                            String name = e.text();
                            String link = e.attr("href");
                            AnimeData anime = new AnimeData();
                            anime.name = name;
                            if(!link.contains(urlHome)) {
                                link = urlHome + link;
                            }
                            anime.url = UrlHelper.normalizeUrl(link);
                            anime.animeDataType = AnimeData.AnimeDataType.EPISODE;
                            animes.add(anime);
                        } catch (Exception e1) {
                            // An anchor that fails to convert is skipped, and the rest of the page
                            // is still processed.
                            e1.printStackTrace();
                        }
                    }
                    // All scraped episodes reach the adapter in one call after the loop.
                    adapter.addAll(animes);
                }
                Log.e("chajfksdjfsjfs", "lsajfklsjfls1 " + System.currentTimeMillis());
                // Both the initial spinner and the pull-to-refresh indicator are stopped, whether
                // the document loaded or not.
                loading.setVisibility(View.GONE);
                refresh.setRefreshing(false);
            }
        });
        task.execute();
    }

    private void setupRefresh() {
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The earlier task is cancelled before the list is cleared and reloaded, so only
                // one load is pending at a time.
                if (task != null)
                    task.cancel(true);
                adapter.clear();
                loadSubbed();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps animes and task when the activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        if (task != null) {
            // Cancelling here stops a pending load from finishing after the fragment is gone.
            task.cancel(true);
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        ButterKnife.bind(this, v);
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 1);
        adapter = new ListAdapter(new ListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(AnimeData animeData) {
                Intent i = new Intent(getContext(), TWDetailActivity.class);
                i.putExtra("url", animeData.url);
                startActivity(i);
            }
        });
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When offline at creation, nothing loads, but swipe-to-refresh is hooked up either way.
        if (isNetworkConnected()) {
            loadSubbed();
        }
        // Refresh is hooked up even when offline, so a swipe can start the first load later.
        setupRefresh();
    }
}
