/*
 * Shows a paged, three-column grid of recently added raw anime scraped from HTML pages, adding a
 * page when the list reaches its end and starting again on swipe-to-refresh. onCreateView binds
 * the views and creates the adapter, onViewCreated starts the first load and attaches the
 * listeners, and all loads go through loadNextPage, whose callback parses the document with config
 * selectors and appends the items. The fields page and loadTask are shared by the load, scroll and
 * refresh paths: page counts pages requested, and loadTask holds back scroll loads while one is
 * running. Tapping an item opens the detail screen with its URL.
 */
package io.mivelia.topanime.vidstreaming.ui;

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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.mivelia.topanime.MyApp;
import io.mivelia.topanime.R;
import io.mivelia.topanime.data.AnimeData;
import io.mivelia.topanime.data.ConfigSite;
import io.mivelia.topanime.vidstreaming.activity.VSDetailActivity;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import common.DocumentCallback;
import common.HtmlLoadTask;
import common.UrlHelper;
import common.LoadingDrawable;

public class VSRecentlyAddedRawFragment extends Fragment {
    /**
     * ButterKnife.bind in onCreateView fills these three view fields; before that they are null.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    ProgressBar loading;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refresh;
    /**
     * Number of the most recent page requested; 0 means none, so the first load requests page 1.
     */
    int page = 0;
    /**
     * Holds the one task that runs at a time (a refresh cancels the previous one and scrolling waits
     * for it to finish), so onDestroy's cancel covers every load.
     */
    HtmlLoadTask loadTask;
    /**
     * Created in onCreateView, appended to by the load callback and emptied on refresh.
     */
    io.mivelia.topanime.base.adapter.ListAdapter adapter;

    /**
     * True only when there is an active network that reports being connected; getActiveNetworkInfo
     * returns null when there is no default network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * page is raised before the URL is built, so page 1 requests url_recently_added_raw + "1". The
     * task is kept in loadTask before execution so the scroll listener and onDestroy can check and
     * cancel it.
     */
    private void loadNextPage() {
        page++;
        loadTask = new HtmlLoadTask(getContext(), MyApp.getConfigData(getContext()).config_site.vidstreaming.url_recently_added_raw + page, new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document result) {
                // A null document adds nothing and steps the page back, so the next load asks for
                // it again; the spinner and refresh indicator are still cleared below.
                if (result != null) {
                    // The site config gives the selectors: esAnime matches each entry, and eTitle,
                    // eImg and eUrl match its parts.
                    ConfigSite.Vidstreaming.CrawlList _c = MyApp.getConfigData(getContext()).config_site.vidstreaming.crawlList;
                    Elements elements = result.select(_c.esAnime);
                    ArrayList<AnimeData> animeList = new ArrayList<>();
                    for (Element element : elements) {
                        AnimeData animeData = new AnimeData();
                        // When a selector matches nothing, jsoup's first() is null and the call on
                        // it throws, so that entry is skipped and the rest of the page is still
                        // added.
                        try {
                            animeData.name = element.select(_c.eTitle).first().text();
                            try {
                                // Truncates the title at the first "episode", lowercase checked
                                // before capitalized; "Bleach episode 2" becomes "Bleach " with
                                // the space kept.
                                if (animeData.name.contains("episode"))
                                    animeData.name = animeData.name.substring(0, animeData.name.indexOf("episode"));
                                else if (animeData.name.contains("Episode"))
                                    animeData.name = animeData.name.substring(0, animeData.name.indexOf("Episode"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Relative src and href values are prefixed with the configured
                            // headerImg and headerUrl strings.
                            animeData.img = _c.headerImg + element.select(_c.eImg).first().attr("src");
                            animeData.url = _c.headerUrl + element.select(_c.eUrl).first().attr("href");
                            animeData.url = UrlHelper.normalizeUrl(animeData.url);
                            animeList.add(animeData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Parsed entries reach the adapter together, in one call.
                    adapter.addAll(animeList);
                } else {
                    page--;
                }
                // Hides the spinner shown before the first page and stops the refresh indicator
                // set by a swipe or by the scroll listener.
                loading.setVisibility(View.GONE);
                refresh.setRefreshing(false);
            }
        });
        loadTask.execute();
    }

    private void setupRefresh() {
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 lets loadNextPage request page 1; the running task is cancelled
                // and the list cleared before reloading.
                page = 0;
                if (loadTask != null)
                    loadTask.cancel(true);
                adapter.clear();
                loadNextPage();
            }
        });
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Starts a load only at the bottom of the list, once scrolling has stopped and no
                // load is running, so several idle events at the end start a single request.
                if (!recyclerView.canScrollVertically(1)
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED)) {
                    // The refresh indicator shows while an appended page loads; the callback
                    // clears it.
                    refresh.setRefreshing(true);
                    loadNextPage();
                }
            }
        });
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps fields such as page and loadTask when the activity is
        // recreated, so onDestroy runs only when the fragment is finally removed.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        if (loadTask != null)
            loadTask.cancel(true);
        super.onDestroy();
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Has to run before loading, recyclerView and refresh are used below.
        ButterKnife.bind(this, view);
        LoadingDrawable loadingDrawable = new LoadingDrawable();
        loading.setIndeterminateDrawable(loadingDrawable);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Built here so it exists before the first load started in onViewCreated adds items to it.
        adapter = new io.mivelia.topanime.base.adapter.ListAdapter(new io.mivelia.topanime.base.adapter.ListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(AnimeData item) {
                Intent intent = new Intent(getContext(), VSDetailActivity.class);
                // The detail screen gets the item's normalized URL under the key "url".
                intent.putExtra("url", item.url);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

        // Declares that the RecyclerView's size does not depend on its contents and caches up to
        // 20 off-screen item views.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no network the first page is not loaded, but the scroll and refresh listeners are
        // attached, so a later swipe loads it.
        if (isNetworkAvailable()) {
            loadNextPage();
        }
        setupScrollListener();
        setupRefresh();
    }
}
