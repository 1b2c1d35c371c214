/*
 * Shows a three-column grid of recently released anime scraped from a configured page, and reloads
 * it on a swipe-to-refresh gesture. onCreateView builds the grid and its adapter. onViewCreated
 * starts the first load only when a connected network is reported, and then attaches the refresh
 * listener, which clears the adapter and loads again. Each load runs an HtmlLoadTask whose
 * callback turns matching page elements into AnimeData items, appends them to the adapter and
 * hides both progress indicators. Tapping an item opens GGWebActivity with its url.
 */
package io.mivelia.topanime.gogo.ui.recentrelease;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

public class RecentReleaseFragment extends Fragment {

    /**
     * ButterKnife.bind in onCreateView fills these three views through the binding class, so they
     * are null before that call.
     */
    @BindView(R.id.progressBar)
    ProgressBar loading;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refresh;
    /**
     * Counts loads since the last swipe refresh: loadRecent adds one, and the refresh listener
     * resets it to 0.
     */
    int page = 0;
    ListAdapter adapter;
    /**
     * Holds the most recent load task so that a refresh or onDestroy can cancel it; it is null
     * until the first load.
     */
    HtmlLoadTask task;

    /**
     * Returns false both when there is no active network and when the active one is not connected;
     * it needs an attached fragment for getContext().
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadRecent() {
        page += 1;
        // Whether or not the Document ends up null, the callback's last two lines hide the
        // progress bar and stop the refresh spinner.
        task = new HtmlLoadTask(getContext(), MyApp.getConfigData(getContext()).config_site.gogo.recent_sub, new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document document) {
                if (MyApp.isDemoApp(getContext())) {
                    // demo mode: parse the bundled page instead of the loaded one
                    try {
                        // Lines are appended with no separator, so '<b>' and 'x</b>' read as
                        // '<b>x</b>'; on an IOException the loaded document is kept.
                        StringBuilder sb = new StringBuilder();
                        InputStream fr = getContext().getAssets().open("recent.html");
                        BufferedReader br = new BufferedReader(new InputStreamReader(fr, StandardCharsets.UTF_8));
                        String line = br.readLine();
                        while (line != null) {
                            sb.append(line);
                            line = br.readLine();
                        }
                        br.close();
                        document = Jsoup.parse(sb.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (document != null) {
                    ConfigSite.Gogo.CrawlRecent crawlRecent = MyApp.getConfigData(getContext()).config_site.gogo.crawl_recent;
                    // Each element matching esAnime becomes one item, read through the eTitle,
                    // eImg and eUrl selectors inside it.
                    Elements eAnimeList = document.select(crawlRecent.esAnime);
                    ArrayList<AnimeData> listAnime = new ArrayList<>();
                    for (Element eAnime : eAnimeList) {
                        AnimeData obj = new AnimeData();
                        // If any of the three selectors matches nothing, first() returns null and
                        // the resulting exception skips only that item; the others are still
                        // added.
                        try {
                            obj.name = eAnime.select(crawlRecent.eTitle).first().text();
                            // The prefixes are joined as plain text, headerImg before src and
                            // headerUrl before href, and the url then goes through normalizeUrl.
                            obj.img = crawlRecent.headerImg + eAnime.select(crawlRecent.eImg).first().attr("src");
                            obj.url = crawlRecent.headerUrl + eAnime.select(crawlRecent.eUrl).first().attr("href");
                            obj.url = UrlHelper.normalizeUrl(obj.url);
                            listAnime.add(obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Items are appended to what is already shown; only the refresh listener
                    // clears the adapter.
                    adapter.addAll(listAnime);
                }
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
                // The old task is cancelled and the adapter cleared before loadRecent, so the
                // emptied list is refilled by the new load.
                page = 0;
                if (task != null) {
                    task.cancel(true);
                }
                adapter.clear();
                loadRecent();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its page and task fields, across configuration changes;
        // onCreateView still builds a new adapter whenever the view is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        if (task != null) {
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
        RecyclerView.LayoutManager layoutManager;
        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        // A click passes the tapped item's url to GGWebActivity under the 'url' extra.
        adapter = new ListAdapter(new ListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(AnimeData data) {
                Intent intent = new Intent(getContext(), GGWebActivity.class);
                intent.putExtra("url", data.url);
                RecentReleaseFragment.this.startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        // The size is fixed, so adapter changes don't resize the RecyclerView, and up to 20
        // off-screen item views are kept before being recycled.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no network at start, nothing loads, but the refresh listener is still attached.
        if (isNetworkAvailable()) {
            loadRecent();
        }
        setupRefresh();
    }
}
