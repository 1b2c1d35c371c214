/*
 * Shows a three-column grid of titles scraped from the configured site's search page, filtered by
 * four spinners. The url field holds the search URL template with the genre, status, order and
 * chapter placeholders already filled in, and {page} still open. loadPage substitutes the next
 * page number, runs an HtmlLoadTask and appends the parsed items to the adapter. Scrolling to the
 * bottom asks for the next page. A spinner change (applyFilters) or a pull to refresh resets page
 * to 0, cancels the running task and clears the grid before loading again. page, task and url are
 * the state these paths share.
 */
package io.mivelia.topanime.mangakatana.ui;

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
import io.mivelia.topanime.mangakatana.activity.MKDetailActivity;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import common.DocumentCallback;
import common.HtmlLoadTask;
import common.UrlHelper;
import common.LoadingDrawable;

public class MKFilterFragment extends Fragment {

    @BindView(R.id.progressBar)
    ProgressBar loading;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refresh;

    @BindView(R.id.spinnerGenres)
    Spinner spinnerGenres;

    @BindView(R.id.spinnerOrderby)
    Spinner spinnerOrderby;

    @BindView(R.id.spinnerStatus)
    Spinner spinnerStatus;

    @BindView(R.id.spinnerChapter)
    Spinner spinnerChapter;

    ListAdapter adapter;
    /**
     * Number of the last page requested; 0 means none yet. loadPage increments it before use, so
     * the first request asks for page 1.
     */
    int page = 0;
    /**
     * Most recent load; the scroll listener reads its status to avoid starting a second load while
     * one runs, and the reset paths cancel it.
     */
    HtmlLoadTask task;
    /**
     * Search URL template with every filter placeholder filled but {page} kept. String.replace
     * returns a new string, so loadPage's substitution never consumes the placeholder.
     */
    public String url = "";
    // Selection counters; the first callback per spinner comes from the initial setup and is ignored
    int genreChanges=0, orderbyChanges=0, statusChanges=0, chapterChanges=0;


    /**
     * Supplies the search URL template and the four filter lists; loadPage re-reads the
     * configuration instead for its crawl selectors.
     */
    ConfigData config = MyApp.getConfigData(getContext());


    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads only when the list cannot scroll further down and scrolling has stopped,
                // so reaching the bottom triggers one request rather than one per scroll frame; not
                // while a load is still running.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE
                        && (task == null || task.getStatus() == AsyncTask.Status.FINISHED)) {
                    refresh.setRefreshing(true);
                    loadPage();
                }
            }
        });
    }

    private void setupSpinners() {
        spinnerGenres.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (++genreChanges > 1) applyFilters();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Each spinner's rows come from the same configuration list that applyFilters indexes by
        // selected position, so spinner row i always maps to that list's element i and its value.
        ArrayAdapter dataAdapterGenres = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, config.config_site.mangakatana.filter.listGenres);
        dataAdapterGenres.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGenres.setAdapter(dataAdapterGenres);

        spinnerOrderby.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (++orderbyChanges > 1) applyFilters();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ArrayAdapter dataAdapterOrderby = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, config.config_site.mangakatana.filter.listorderbys);
        dataAdapterOrderby.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerOrderby.setAdapter(dataAdapterOrderby);

        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (++statusChanges > 1) applyFilters();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ArrayAdapter dataAdapterStatus = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, config.config_site.mangakatana.filter.liststatus);
        dataAdapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStatus.setAdapter(dataAdapterStatus);

        spinnerChapter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (++chapterChanges > 1) applyFilters();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ArrayAdapter dataAdapterChapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, config.config_site.mangakatana.filter.listChapter);
        dataAdapterChapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerChapter.setAdapter(dataAdapterChapter);
    }

    private void loadPage() {
        page++;

        // After two loads page is 2, so this call replaces {page} with "3" in a copy of url.
        task = new HtmlLoadTask(getContext(), url.replace("{page}", page + ""), new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document document) {
                if (document != null) {
                    ConfigSite.Mangakatana.CrawlList c = MyApp.getConfigData(getContext()).config_site.mangakatana.crawlList;
                    // Each element matched by esAnime becomes at most one item, with title, image
                    // and link each taken from the first match of its own selector inside that
                    // element.
                    ArrayList<Element> listElements = document.select(c.esAnime);
                    ArrayList<AnimeData> listItems = new ArrayList<>();
                    for (Element element : listElements) {
                        AnimeData item = new AnimeData();
                        // If a selector finds nothing, jsoup's first() returns null and the
                        // resulting exception is caught, so only that element is skipped and the
                        // rest of the page still loads.
                        try {
                            item.name = element.select(c.eTitle).first().text();
                            // headerImg and headerUrl are prefixed to the scraped src and href
                            // values before the link is normalized.
                            item.img = c.headerImg + element.select(c.eImg).first().attr("src");
                            item.url = c.headerUrl + element.select(c.eUrl).first().attr("href");
                            item.url = UrlHelper.normalizeUrl(item.url);
                            listItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Appended rather than replaced, so successive pages accumulate in the grid.
                    adapter.addAll(listItems);
                } else {
                    // The failed page is asked for again at the next stop at the bottom.
                    page--;
                }
                // Runs on success and on failure alike, so the initial progress bar is hidden
                // after the first response and the swipe indicator stops after every response.
                loading.setVisibility(View.GONE);
                refresh.setRefreshing(false);
            }
        });
        task.execute();
    }

    private void applyFilters() {
        // Resets the page, cancels a load still running and clears the grid first, so the next
        // loadPage fetches page 1 of the new query into an empty list.
        page = 0;
        if (task != null)
            task.cancel(true);
        adapter.clear();
        refresh.setRefreshing(true);
        // Each placeholder takes the value of the list entry at its spinner's selected position;
        // {page} stays untouched for loadPage.
        url = config.config_site.mangakatana.url_advanced
                .replace("{genres}", config.config_site.mangakatana.filter.listGenres.get(spinnerGenres.getSelectedItemPosition()).value)
                .replace("{status}", config.config_site.mangakatana.filter.liststatus.get(spinnerStatus.getSelectedItemPosition()).value)
                .replace("{orderby}", config.config_site.mangakatana.filter.listorderbys.get(spinnerOrderby.getSelectedItemPosition()).value)
                .replace("{chapter}", config.config_site.mangakatana.filter.listChapter.get(spinnerChapter.getSelectedItemPosition()).value);
        loadPage();
    }

    private void setupRefresh() {
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as applyFilters, but url is kept, so a pull reloads page 1 of the
                // current filter selection.
                page = 0;
                if (task != null)
                    task.cancel(true);
                adapter.clear();
                loadPage();
            }
        });
    }

    /**
     * True only when there is an active network that reports itself connected; a null active
     * network counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object, and so page, url and task, across configuration changes;
        // onCreateView still builds a new adapter each time it runs.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        // Only one request runs at a time, and that one is cancelled. task stays null if no page
        // was ever loaded.
        if (task != null){
            task.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_mk, container, false);
        ButterKnife.bind(this, view);

        LoadingDrawable loadingDrawable = new LoadingDrawable();
        loading.setIndeterminateDrawable(loadingDrawable);
        // Three columns; each pass of loadPage appends below the items already shown.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // A tap opens the detail screen, passing the item's normalized link under the "url" extra.
        adapter = new ListAdapter(new ListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(AnimeData item) {
                Intent intent = new Intent(getContext(), MKDetailActivity.class);
                intent.putExtra("url", item.url);
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views ready.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isNetworkAvailable()) {
            // The first query uses entry 0 of each list, which is also each spinner's default
            // selection once setupSpinners attaches the adapters, so grid and spinners agree.
            url = config.config_site.mangakatana.url_advanced
                    .replace("{genres}", config.config_site.mangakatana.filter.listGenres.get(0).value)
                    .replace("{status}", config.config_site.mangakatana.filter.liststatus.get(0).value)
                    .replace("{orderby}", config.config_site.mangakatana.filter.listorderbys.get(0).value)
                    .replace("{chapter}", config.config_site.mangakatana.filter.listChapter.get(0).value);
            // The load, the listeners and the spinners are set up only when a connection exists at
            // this moment. setupSpinners runs last, and the selection callbacks that attaching its
            // adapters produces are the ones the counters skip.
            loadPage();
            setupScrollListener();
            setupRefresh();
            setupSpinners();
        }
    }
}
