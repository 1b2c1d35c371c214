/*
 * Shows a three-column grid of manga entries from an advanced-search page, loaded one page at a
 * time, whose URL is built from the genre, status and order spinners. Every load goes through
 * loadFilteredPage. It increments pageNumber, fetches filterUrl plus that number with
 * HtmlLoadTask, picks the entries out of the returned document with the configured jsoup selectors
 * and appends them to the adapter. The first page loads from onViewCreated and the next when the
 * grid is scrolled to its end. A spinner change or a swipe-refresh cancels the running load,
 * clears the list and starts again from page 1. pageNumber, filterUrl and currentTask are shared
 * by all these paths, and the adapter from onCreateView must exist before any load calls back.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;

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

public class MNFilterFragment extends Fragment {

    @BindView(R.id.progressBar)
    ProgressBar loading;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.spinnerGenres)
    Spinner spinnerGenres;
    @BindView(R.id.spinnerOrderby)
    Spinner spinnerOrderby;
    @BindView(R.id.spinnerStatus)
    Spinner spinnerStatus;
    /**
     * Number of the last page requested; 0 means nothing requested yet, so the next load asks for
     * page 1.
     */
    int pageNumber = 0;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refresh;
    /**
     * Search URL with the three filter values filled in, to which each load appends the page
     * number; set in onViewCreated and rebuilt by applyFilters.
     */
    public String filterUrl = "";
    int genreSelections = 0;
    int orderbySelections = 0;
    int statusSelections = 0;
    ConfigData config = MyApp.getConfigData(getContext());
    ListAdapter adapter;

    /**
     * The latest load; the scroll listener starts another only when this is null or FINISHED, and
     * every reset cancels it first.
     */
    HtmlLoadTask currentTask;

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // All three conditions must hold: scrolling has stopped, there is no more content
                // below (canScrollVertically(1) is false), and no load is pending. A fling to the
                // end therefore requests exactly one next page.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE
                        && (currentTask == null || currentTask.getStatus() == AsyncTask.Status.FINISHED)) {
                    refresh.setRefreshing(true);
                    loadFilteredPage();
                }
            }
        });
    }

    private void setupSpinners() {
        // each counter skips the callback fired for the spinner's initial selection
        spinnerGenres.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                genreSelections++;
                if (genreSelections > 1) {
                    applyFilters();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The spinner shows the items of listGenres in order, so a selected position is also an
        // index into that list, which applyFilters relies on; the same holds for the other two
        // spinners.
        ArrayAdapter adapterGenres = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, config.config_site.manganelo.filter.listGenres);
        adapterGenres.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGenres.setAdapter(adapterGenres);

        spinnerOrderby.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                orderbySelections++;
                if (orderbySelections > 1) {
                    applyFilters();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ArrayAdapter adapterOrderBy = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, config.config_site.manganelo.filter.listorderbys);
        adapterOrderBy.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerOrderby.setAdapter(adapterOrderBy);

        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                statusSelections++;
                if (statusSelections > 1) {
                    applyFilters();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ArrayAdapter adapterStatus = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, config.config_site.manganelo.filter.liststatus);
        adapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStatus.setAdapter(adapterStatus);
    }

    private void loadFilteredPage() {
        // Advanced before the request, so after a reset to 0 the first load asks for filterUrl +
        // "1" and the next for filterUrl + "2". It is stepped back when the load brings no
        // document.
        pageNumber++;
        currentTask = new HtmlLoadTask(getContext(), filterUrl + pageNumber, new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document document) {
                // A null document means the load gave nothing, and rolling the counter back makes
                // the next bottom scroll retry the same page: page 3 fails, the counter returns to
                // 2, and the next scroll asks for 3 again.
                if (document != null) {
                    ConfigData config = MyApp.getConfigData(getContext());
                    ConfigSite.Manganelo.CrawlList crawlList = config.config_site.manganelo.crawlList;
                    ArrayList<Element> esAnimes = document.select(crawlList.esAnime);
                    ArrayList<AnimeData> animeDatas = new ArrayList<>();
                    for (Element esAnime : esAnimes) {
                        AnimeData myAnimeData = new AnimeData();
                        try {
                            // jsoup's first() returns null when a selector matches nothing inside
                            // the entry, so the NullPointerException that follows is caught below;
                            // only that entry is dropped and the rest of the page still loads.
                            myAnimeData.name = esAnime.select(crawlList.eTitle).first().text();
                            // The configured headerImg and headerUrl prefixes go in front of the
                            // raw src and href values; only the URL is then passed through
                            // UrlHelper.normalizeUrl.
                            myAnimeData.img = crawlList.headerImg + esAnime.select(crawlList.eImg).first().attr("src");
                            myAnimeData.url = crawlList.headerUrl + esAnime.select(crawlList.eUrl).first().attr("href");
                            myAnimeData.url = UrlHelper.normalizeUrl(myAnimeData.url);
                            animeDatas.add(myAnimeData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Appended, not replaced, so successive pages build one growing list until a
                    // reset clears it.
                    adapter.addAll(animeDatas);
                } else {
                    pageNumber--;
                }
                // Runs on success and on failure, so the indicators always stop; nothing here
                // shows the progress bar again, so later loads show only the swipe-refresh
                // indicator.
                loading.setVisibility(View.GONE);
                refresh.setRefreshing(false);
            }
        });
        currentTask.execute();
    }

    /**
     * Each placeholder in url_advanced is replaced with the value of the item at that spinner's
     * selected position; for example, genre position 2 uses listGenres.get(2).value. The counter
     * is reset to 0 before loading, so the new search starts at page 1.
     */
    private void applyFilters() {
        pageNumber = 0;
        if (currentTask != null)
            currentTask.cancel(true);
        adapter.clear();
        refresh.setRefreshing(true);
        filterUrl = config.config_site.manganelo.url_advanced
                .replace("{genres}", config.config_site.manganelo.filter.listGenres.get(spinnerGenres.getSelectedItemPosition()).value)
                .replace("{status}", config.config_site.manganelo.filter.liststatus.get(spinnerStatus.getSelectedItemPosition()).value)
                .replace("{orderby}", config.config_site.manganelo.filter.listorderbys.get(spinnerOrderby.getSelectedItemPosition()).value);
        loadFilteredPage();
    }

    /**
     * A swipe keeps the current filterUrl and reloads from page 1; the layout shows its own
     * indicator for a swipe, so it is not switched on here.
     */
    private void setupRefresh() {
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 0;
                if (currentTask != null)
                    currentTask.cancel(true);
                adapter.clear();
                loadFilteredPage();
            }
        });
    }

    /**
     * True only when there is an active network and it reports itself connected; no active network
     * gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so pageNumber, filterUrl and currentTask
        // are kept while onCreateView rebuilds the view and a new adapter.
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
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        ButterKnife.bind(this, view);
        LoadingDrawable loadingDrawable = new LoadingDrawable();
        loading.setIndeterminateDrawable(loadingDrawable);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Tapping an entry opens MNDetailActivity with that entry's normalized URL in the "url"
        // extra.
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
        // Built from item 0 of each list, which matches the spinners' initial position before any
        // choice is made.
        filterUrl = config.config_site.manganelo.url_advanced
                .replace("{genres}", config.config_site.manganelo.filter.listGenres.get(0).value)
                .replace("{status}", config.config_site.manganelo.filter.liststatus.get(0).value)
                .replace("{orderby}", config.config_site.manganelo.filter.listorderbys.get(0).value);
        // With no network when the view is created, the first page is not loaded; the scroll,
        // refresh and spinner listeners are attached anyway, so a later swipe or choice loads it.
        // filterUrl must be set before this call, because each load appends the page number to
        // it.
        if (isNetworkAvailable()) {
            loadFilteredPage();
        }
        setupScrollListener();
        setupRefresh();
        // The first selection callbacks that follow are absorbed by the counters, so they do not
        // start a second load on top of the one above.
        setupSpinners();
    }
}
