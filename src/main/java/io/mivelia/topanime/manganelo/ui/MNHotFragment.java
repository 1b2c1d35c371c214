/*
 * Shows a three-column grid of popular manga entries, one page at a time. loadHotPage increments
 * pageNumber and puts it into the {page} slot of the configured url_top template. It fetches that
 * page with HtmlLoadTask and adds the entries matched by the configured selectors to the adapter.
 * The first page loads from onViewCreated when online, and the next when the grid is scrolled to
 * its end with no load pending. A swipe-refresh cancels the running load, clears the list and
 * starts again from page 1, and pageNumber and currentTask are the state these paths share.
 */
package io.mivelia.topanime.manganelo.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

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
import io.mivelia.topanime.data.ConfigData;
import io.mivelia.topanime.data.ConfigSite;
import io.mivelia.topanime.manganelo.activity.MNDetailActivity;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import common.DocumentCallback;
import common.HtmlLoadTask;
import common.LoadingDrawable;
import common.UrlHelper;

public class MNHotFragment extends Fragment {
    @BindView(R.id.progressBar)
    ProgressBar loading;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refresh;

    ListAdapter adapter;
    /**
     * Last page requested; 0 before any load, so the next request is page 1.
     */
    int pageNumber = 0;
    /**
     * The latest load; a bottom scroll waits until this is null or FINISHED.
     */
    HtmlLoadTask currentTask;

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }

    private void loadHotPage() {
        // Advanced before the request, and stepped back when the load brings no document.
        pageNumber++;
        ConfigData config = MyApp.getConfigData(getContext());
        // The counter replaces {page} in url_top, so the third load requests url_top with "3" in
        // that place.
        currentTask = new HtmlLoadTask(getContext(), config.config_site.manganelo.url_top.replace("{page}", pageNumber + ""), new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document document) {
                if (document != null) {
                    ConfigSite.Manganelo.CrawlList crawlList = MyApp.getConfigData(getContext()).config_site.manganelo.crawlList;
                    ArrayList<Element> esAnimes = document.select(crawlList.esAnime);
                    ArrayList<AnimeData> animeDatas = new ArrayList<>();
                    for (Element esAnime : esAnimes) {
                        AnimeData myAnimeData = new AnimeData();
                        try {
                            // If a selector finds nothing in an entry, first() is null and the
                            // resulting exception is caught below; only that entry is dropped.
                            myAnimeData.name = esAnime.select(crawlList.eTitle).first().text();
                            myAnimeData.img = crawlList.headerImg + esAnime.select(crawlList.eImg).first().attr("src");
                            myAnimeData.url = crawlList.headerUrl + esAnime.select(crawlList.eUrl).first().attr("href");
                            myAnimeData.url = UrlHelper.normalizeUrl(myAnimeData.url);
                            animeDatas.add(myAnimeData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    adapter.addAll(animeDatas);
                } else {
                    // A failed page 4 leaves the counter at 3, so the next bottom scroll asks for
                    // page 4 again.
                    pageNumber--;
                }
                // Both outcomes stop the indicators; the progress bar is only ever hidden, so
                // later loads show the swipe-refresh indicator instead.
                loading.setVisibility(View.GONE);
                refresh.setRefreshing(false);
            }
        });
        currentTask.execute();
    }

    private void setupRefresh() {
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cancels the running load and empties the list so the reload starts from page 1.
                pageNumber = 0;
                if (currentTask != null)
                    currentTask.cancel(true);
                adapter.clear();
                loadHotPage();
            }
        });
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Requires that scrolling has stopped, there is no more content below and no load
                // is in flight, so one fling to the end requests one page.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE
                        && (currentTask == null || currentTask.getStatus() == AsyncTask.Status.FINISHED)) {
                    refresh.setRefreshing(true);
                    loadHotPage();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps pageNumber and currentTask across configuration changes while the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        // Only one load runs at a time (a reload cancels the previous one and scrolling waits for
        // it), and it is the one held here.
        if (currentTask != null) {
            currentTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ButterKnife.bind(this, view);
        LoadingDrawable loadingDrawable = new LoadingDrawable();
        loading.setIndeterminateDrawable(loadingDrawable);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // A tap opens MNDetailActivity with the entry's URL in the "url" extra.
        adapter = new ListAdapter(new ListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(AnimeData animeData) {
                Intent intent = new Intent(getContext(), MNDetailActivity.class);
                intent.putExtra("url", animeData.url);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no network when the view is created, the first page is not loaded; the scroll and
        // refresh listeners are attached anyway, so a later swipe loads it.
        if (isNetworkAvailable()) {
            loadHotPage();
        }
        setupScrollListener();
        setupRefresh();
    }
}
