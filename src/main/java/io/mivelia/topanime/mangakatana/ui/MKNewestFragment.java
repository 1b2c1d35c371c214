/*
 * Shows a three-column grid of the configured site's newest titles and pages through them on
 * demand. loadPage raises page by one, fetches url_newest with that number appended, turns each
 * element matched by the crawl selectors into an item and appends the items to the adapter. The
 * scroll listener requests the next page once the list rests at its bottom with no load running.
 * Pull to refresh cancels any load, empties the grid and restarts at page 1. page and task are the
 * only state the load paths share.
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
import io.mivelia.topanime.data.ConfigSite;
import io.mivelia.topanime.mangakatana.activity.MKDetailActivity;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import common.DocumentCallback;
import common.HtmlLoadTask;
import common.UrlHelper;
import common.LoadingDrawable;

public class MKNewestFragment extends Fragment {

    @BindView(R.id.progressBar)
    ProgressBar loading;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refresh;

    ListAdapter adapter;
    /**
     * Last page requested, starting at 0; the first loadPage asks for page 1.
     */
    int page = 0;
    /**
     * Current or last load. The scroll listener waits for it to finish, and refresh and onDestroy
     * cancel it.
     */
    HtmlLoadTask task;


    /**
     * Reports a connection only when an active network exists and is connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadPage() {
        page++;

        // The page number is appended as text; after one successful load the next request ends in
        // "2".
        task = new HtmlLoadTask(getContext(), MyApp.getConfigData(getContext()).config_site.mangakatana.url_newest + page, new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document document) {
                if (document != null) {
                    ConfigSite.Mangakatana.CrawlList c = MyApp.getConfigData(getContext()).config_site.mangakatana.crawlList;
                    ArrayList<Element> listElements = document.select(c.esAnime);
                    ArrayList<AnimeData> listItems = new ArrayList<>();
                    // Title, image and link each come from the first match of their selectors.
                    // When one is missing, first() returns null, the exception is caught, and only
                    // that element is dropped.
                    for (Element element : listElements) {
                        AnimeData item = new AnimeData();
                        try {
                            item.name = element.select(c.eTitle).first().text();
                            item.img = c.headerImg + element.select(c.eImg).first().attr("src");
                            item.url = c.headerUrl + element.select(c.eUrl).first().attr("href");
                            item.url = UrlHelper.normalizeUrl(item.url);
                            listItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // New items go after those already shown.
                    adapter.addAll(listItems);
                } else {
                    // The failed page is asked for again at the next stop at the bottom.
                    page--;
                }
                // Runs whether or not the document arrived, so both the initial progress bar and
                // the swipe indicator stop.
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
                // Starts over from page 1 with an empty grid; a load still running is cancelled.
                page = 0;
                if (task != null)
                    task.cancel(true);
                adapter.clear();
                loadPage();
            }
        });
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Requests the next page only when the list is at its bottom, has stopped
                // scrolling and no load is running.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE
                        && (task == null || task.getStatus() == AsyncTask.Status.FINISHED)) {
                    refresh.setRefreshing(true);
                    loadPage();
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps page and task across configuration changes, while
        // onCreateView still installs a fresh adapter.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        // Only one request runs at a time; task is null if nothing was loaded.
        if (task != null){
            task.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ButterKnife.bind(this, view);

        LoadingDrawable loadingDrawable = new LoadingDrawable();
        loading.setIndeterminateDrawable(loadingDrawable);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Tapping an item starts the detail activity with its link in the "url" extra.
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
        // Without a connection nothing loads until the list is pulled to refresh.
        if (isNetworkAvailable())
            loadPage();
        setupScrollListener();
        setupRefresh();
    }
}
