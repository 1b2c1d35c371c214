/*
 * Shows a three-column grid of anime entries scraped page by page from the configured popular
 * listing, and opens GGDetailActivity with an entry's url when it is tapped. loadPage raises page,
 * appends it to the configured popular URL and starts an HtmlLoadTask. That task's callback parses
 * the Document with CSS selectors from the config and appends the results to the adapter. Stopping
 * at the bottom of the list requests the next page only when no task is pending. Pull-to-refresh
 * resets page, cancels the task, clears the adapter and loads again.
 */
package io.mivelia.topanime.gogo.ui.popular;

import android.app.Activity;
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
import common.UrlHelper;
import common.LoadingDrawable;

public class PopularFragment extends Fragment {

    @BindView(R.id.progressBar) ProgressBar loading;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout refresh;
    ListAdapter adapter;
    /**
     * Number of the last page requested; starting at 0 makes the first loadPage ask for page 1,
     * refresh resets it and a null document steps it back.
     */
    int page = 0;
    /**
     * The most recent load task: scroll loading checks its status to avoid overlapping requests,
     * while refresh and onDestroy cancel it.
     */
    HtmlLoadTask crawlTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes of its activity, so page and crawlTask keep
        // their values while the views are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        // crawlTask stays null until the first loadPage; only one load runs at a time, so
        // cancelling the held task stops it.
        if (crawlTask != null)
            crawlTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        // Fills the @BindView fields from the inflated layout; it must run before loading,
        // recyclerView or refresh are used below.
        ButterKnife.bind(this, view);
        LoadingDrawable d = new LoadingDrawable();
        loading.setIndeterminateDrawable(d);

        // Three entries per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new ListAdapter(new ListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(AnimeData item) {
                Intent intent = new Intent(getContext(), GGDetailActivity.class);
                // The detail screen receives the already normalized item url under the key "url".
                intent.putExtra("url", item.url);
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);
        // These settings tell RecyclerView that adapter changes do not resize the view itself, and
        // keep up to 20 offscreen item views ready for reuse.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Offline, nothing loads at first, but scroll paging and pull-to-refresh are still wired.
        if (isNetworkAvailable()) {
            loadPage();
        }
        setupScrollLoading();
        setupRefresh();
    }

    /**
     * True only when there is an active network that reports connected; a null active network
     * gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getContext().getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void setupRefresh() {
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting page to 0 makes the loadPage below request page 1 again.
                page = 0;
                // Any load still running is cancelled before the list is emptied and reloaded.
                if (crawlTask != null)
                    crawlTask.cancel(true);
                adapter.clear();
                loadPage();
            }
        });
    }

    private void setupScrollLoading() {

        // Load the next page once the list is scrolled to the bottom
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // canScrollVertically(1) is false once the list cannot move further down, and IDLE
                // means scrolling has stopped, so each stop at the bottom can start at most one
                // request. While a task is neither null nor FINISHED nothing happens; for example,
                // reaching the bottom while page 3 is still loading is ignored.
                if (!recyclerView.canScrollVertically(1)
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && (crawlTask == null || crawlTask.getStatus() == AsyncTask.Status.FINISHED)) {
                    // Shows the refresh spinner for this scroll-triggered load; the callback turns
                    // it off.
                    refresh.setRefreshing(true);
                    loadPage();
                }
            }
        });
    }

    private void loadPage() {
        // Example: after page 2 has loaded, page becomes 3 and the request URL is the configured
        // popular string followed by "3".
        page++;
        crawlTask = new HtmlLoadTask(getContext(), MyApp.getConfigData(getContext()).config_site.gogo.popular + page,
                new DocumentCallback() {
                @Override
                public void onDocumentLoaded(Document document) {

                    // In demo mode the bundled sample page is parsed instead
                    if (MyApp.isDemoApp(getContext())) {
                        try {
                            StringBuilder buf = new StringBuilder();
                            // readLine drops line breaks, so the asset's lines are joined with no
                            // separator before Jsoup parses them.
                            InputStream inputStream = getContext().getAssets().open("crawl_list.html");
                            BufferedReader in =
                                    new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                            String str;
                            while ((str = in.readLine()) != null) {
                                buf.append(str);
                            }
                            in.close();

                            // If reading the asset throws, document keeps the value the task
                            // delivered.
                            document = Jsoup.parse(buf.toString());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    if (document != null) {

                        ConfigSite.Gogo.CrawlList c = MyApp.getConfigData(getContext()).config_site.gogo.crawl_list;

                        // Every element matched by esAnime becomes at most one AnimeData; the
                        // other selectors are applied inside that element.
                        Elements elements = document.select(c.esAnime);
                        ArrayList<AnimeData> animes = new ArrayList<>();
                        for (Element element : elements) {
                            AnimeData item = new AnimeData();

                            // If the title, image or link selector matches nothing, first()
                            // returns null and the call throws; the catch skips just that entry
                            // and the loop goes on.
                            try {
                                item.name = element.select(c.eTitle).first().text();
                                // The config prefixes headerImg and headerUrl are prepended to the
                                // raw src and href attributes.
                                item.img = c.headerImg +
                                        element.select(c.eImg).first().attr("src");
                                item.url = c.headerUrl +
                                        element.select(c.eUrl).first().attr("href");
                                item.url = UrlHelper.normalizeUrl(item.url);

                                animes.add(item);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Items are appended after those already shown, so pages build up; a page
                        // with no matches adds nothing.
                        adapter.addAll(animes);
                    } else {
                        // The failed page is asked for again at the next stop at the bottom.
                        page--;
                    }

                    // Runs on both branches and hides the first-load progress bar and the refresh
                    // spinner.
                    loading.setVisibility(View.GONE);
                    refresh.setRefreshing(false);
                }
            });
        // Starts the load; onDocumentLoaded runs later, once the task delivers its result.
        crawlTask.execute();
    }

}
