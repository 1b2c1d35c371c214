/*
 * Shows a three-column grid of recently dubbed anime scraped from the configured recent_dub URL,
 * and opens GGWebActivity with an entry's url when it is tapped. The first load runs from
 * onViewCreated when a network is connected. Pull-to-refresh cancels any running task, clears the
 * adapter and loads again. The task's callback parses the Document with the crawl_recent selectors
 * from the config, appends the entries and hides both spinners.
 */
package io.mivelia.topanime.gogo.ui.recentdub;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import io.mivelia.topanime.gogo.activity.GGWebActivity;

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

public class RecentDubFragment extends Fragment {

    @BindView(R.id.progressBar) ProgressBar loading;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout refresh;
    ListAdapter adapter;
    int page = 0;
    /**
     * The last load task started; refresh and onDestroy cancel it.
     */
    HtmlLoadTask crawlTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes of its activity, so its fields keep their
        // values while the views are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        // crawlTask stays null until the first load has started.
        if (crawlTask != null)
            crawlTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        // Fills the @BindView fields; it must run before loading and recyclerView are used below.
        ButterKnife.bind(this, view);

        LoadingDrawable d = new LoadingDrawable();
        loading.setIndeterminateDrawable(d);

        // Three entries per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new ListAdapter(new ListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(AnimeData item) {
                Intent intent = new Intent(getContext(), GGWebActivity.class);
                // GGWebActivity receives the already normalized item url under the key "url".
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
        // Offline, nothing loads at first, but pull-to-refresh is still set up.
        if (isNetworkAvailable()) {
            loadPage();
        }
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
                page = 0;
                // Any load still running is cancelled before the list is emptied and reloaded.
                if (crawlTask != null)
                    crawlTask.cancel(true);
                adapter.clear();
                loadPage();
            }
        });
    }

    private void loadPage() {
        page++;
        // The request always goes to the configured recent_dub address as it stands, with nothing
        // appended.
        crawlTask = new HtmlLoadTask(getContext(), MyApp.getConfigData(getContext()).config_site.gogo.recent_dub,
                new DocumentCallback() {
                    @Override
                    public void onDocumentLoaded(Document document) {
                        // In demo mode the bundled sample page is parsed instead
                        if (MyApp.isDemoApp(getContext())) {
                            try {
                                StringBuilder buf = new StringBuilder();
                                // readLine drops line breaks, so the asset's lines are joined with
                                // no separator before parsing.
                                InputStream inputStream = getContext().getAssets().open("recent.html");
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

                        // A null document skips parsing and leaves the list as it was; the
                        // spinners are still hidden below.
                        if (document != null) {

                            ConfigSite.Gogo.CrawlRecent c = MyApp.getConfigData(getContext()).config_site.gogo.crawl_recent;

                            // Every element matched by esAnime becomes at most one AnimeData; the
                            // other selectors are applied inside that element.
                            Elements elements = document.select(c.esAnime);
                            ArrayList<AnimeData> animes = new ArrayList<>();
                            for (Element element : elements) {
                                AnimeData item = new AnimeData();

                                // If the title, image or link selector matches nothing, first()
                                // returns null and the call throws; the catch skips only that
                                // entry.
                                try {
                                    item.name = element.select(c.eTitle).first().text();
                                    // The config prefixes headerImg and headerUrl are prepended to
                                    // the raw src and href attributes.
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
                            // Entries are appended after any already shown; after a refresh the
                            // adapter was cleared first.
                            adapter.addAll(animes);
                        }

                        // Runs whether or not a document arrived and hides the first-load progress
                        // bar and the refresh spinner.
                        loading.setVisibility(View.GONE);
                        refresh.setRefreshing(false);
                    }
                });
        // Starts the load; onDocumentLoaded runs later, once the task delivers its result.
        crawlTask.execute();
    }

}
