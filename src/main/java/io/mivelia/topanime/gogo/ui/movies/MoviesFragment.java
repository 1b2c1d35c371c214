/*
 * Lists movies as a paged three-column grid, fetching one page of HTML at a time and scraping each
 * entry with the CSS selectors from the configured crawl_list. The page field counts the pages
 * requested; loadPage raises it, appends it to the configured movie address and starts an
 * HtmlLoadTask whose callback parses the entries and adds them to the adapter. The first page is
 * requested in onViewCreated when a network is connected, the next one whenever the list comes to
 * rest at its bottom with no load still running, and a pull-to-refresh sets the count back to
 * zero, cancels the current task, empties the list and starts again from page 1. Tapping an item
 * opens GGDetailActivity with that item's url.
 */
package io.mivelia.topanime.gogo.ui.movies;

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
import io.mivelia.topanime.data.ConfigSite;
import io.mivelia.topanime.gogo.activity.GGDetailActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import common.DocumentCallback;
import common.HtmlLoadTask;
import common.LoadingDrawable;
import common.UrlHelper;

public class MoviesFragment extends Fragment {



    @BindView(R.id.progressBar)
    ProgressBar loading;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refresh;

    ListAdapter adapter;

    /**
     * Number of the last page requested; 0 means none yet, so the first loadPage asks for page 1,
     * and after two loads the next url ends in 3.
     */
    int page = 0;

    /**
     * The running load, if any: only one runs at a time, so onDestroy cancels it here.
     */
    HtmlLoadTask task;

    /**
     * True only when an active network exists and reports itself connected; getActiveNetworkInfo
     * gives null when there is no network.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    private void loadPage() {
        // Raised before the url is built, so the request uses the new number.
        page++;

        // The page number is joined to the configured address with nothing between them, so that
        // address must already end where the number belongs.
        String url = MyApp.getConfigData(getContext()).config_site.gogo.movie + page;

        // Each call replaces the stored task, which the scroll listener checks before starting
        // another load.
        task = new HtmlLoadTask(getContext(), url, new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document document) {

                // Replace the fetched page with the bundled sample list
                if(MyApp.isDemoApp(getContext())) {
                    try {
                        StringBuilder stringBuilder = new StringBuilder();
                        InputStream inputStream = getContext().getAssets().open("crawl_list.html");
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                        String line;
                        // readLine drops line endings, so the lines are joined with nothing
                        // between them before parsing.
                        while ((line = reader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                        reader.close();
                        String html = stringBuilder.toString();
                        document = Jsoup.parse(html);
                    } catch (IOException e) {
                        // If the asset cannot be read, the document passed to the callback is used
                        // unchanged.
                        e.printStackTrace();
                    }
                }

                if(document !=null) {
                    ConfigSite.Gogo.CrawlList crawl_list = MyApp.getConfigData(getContext()).config_site.gogo.crawl_list;
                    // esAnime picks one element per entry; the title, image and link selectors are
                    // then searched only inside that element.
                    Elements animeList = document.select(crawl_list.esAnime);

                    ArrayList<AnimeData> animes = new ArrayList<>();

                    for (Element animeIem : animeList) {
                        AnimeData animeData = new AnimeData();
                        // When a selector finds nothing, first() returns null and the following
                        // call throws, so that entry alone is skipped and the rest still load.
                        try {
                            animeData.name = animeIem.select(crawl_list.eTitle).first().text();
                            // The raw src and href values get the configured header strings put in
                            // front of them.
                            animeData.img = crawl_list.headerImg + animeIem.select(crawl_list.eImg).first().attr("src");
                            animeData.url = crawl_list.headerUrl + animeIem.select(crawl_list.eUrl).first().attr("href");

                            animeData.url = UrlHelper.normalizeUrl(animeData.url);
                            animes.add(animeData);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Entries are appended, so pages build up one after another; only the refresh
                    // path clears the list before page 1.
                    adapter.addAll(animes);
                } else {
                    // The failed page is asked for again at the next stop at the bottom.
                    page--;
                }

                // Runs after success and after failure alike, so the progress bar and the swipe
                // indicator never stay on once a load has ended.
                loading.setVisibility(View.GONE);
                refresh.setRefreshing(false);
            }
        });

        task.execute();
    }

    private void setupRefreshListener() {
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset to 0 because loadPage raises the count before building the url, so the
                // refresh asks for page 1.
                page = 0;
                // The running request is cancelled before the list is cleared and page 1 is
                // requested.
                if (task != null)
                    task.cancel(true);
                adapter.clear();
                loadPage();
            }
        });
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Load the next page once the list has been scrolled to its end
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE
                        && (task == null || task.getStatus() == AsyncTask.Status.FINISHED)) {
                    // The indicator is switched on by hand here, since only a swipe turns it on by
                    // itself; the load callback switches it off.
                    refresh.setRefreshing(true);
                    loadPage();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its page count and task, across configuration changes;
        // onCreateView still runs again and builds a new adapter.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        if(task!=null) {
            // Only one load runs at a time, so this cancels any that is still running.
            task.cancel(true);
        }

        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ButterKnife.bind(this, view);

        LoadingDrawable loadingDrawable = new LoadingDrawable();
        loading.setIndeterminateDrawable(loadingDrawable);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // A tap opens GGDetailActivity and passes the item's url under the "url" key.
        adapter = new ListAdapter(new ListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(AnimeData anime) {

                Intent intent = new Intent(getContext(), GGDetailActivity.class);
                intent.putExtra("url", anime.url);
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Up to 20 off-screen item views are kept ready for reuse without rebinding.
        recyclerView.setItemViewCacheSize(20);

        recyclerView.setDrawingCacheEnabled(true);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a connection nothing loads at first, but scroll paging and pull-to-refresh are
        // still attached.
        if(isNetworkConnected()) {
            loadPage();
        }
        // Both listeners use views bound in onCreateView, which has already run by this point.
        addScrollListener();
        setupRefreshListener();
    }
}
