/*
 * Shows a one-column list of titles scraped from the configured dubbed page, and opens the detail
 * screen for a tapped entry. onCreateView inflates the layout, binds the views and creates the
 * adapter. onViewCreated starts the first load only when a network is connected, then sets up
 * swipe-to-refresh. loadList runs an HtmlLoadTask whose callback converts matching anchors into
 * AnimeData, refills animeList, passes the list to the adapter and hides the indicators. loadTask
 * is shared by loadList, the refresh listener and onDestroy, which replace or cancel the current
 * task.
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

public class TWDubbedFragment extends Fragment {
    @BindView(R.id.progressBar)
    ProgressBar loading;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refresh;
    /**
     * Refilled by each finished load from the page's anchors, then passed to the adapter.
     */
    ArrayList<AnimeData> animeList = new ArrayList<>();
    ListAdapter adapter;
    HtmlLoadTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps loadTask and animeList across activity recreation, so
        // onDestroy runs only on final removal.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        if (loadTask != null) {
            // Asks a still-running load to stop when the fragment is destroyed.
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ButterKnife.bind(this, view);

        // A span count of 1 gives a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        adapter = new ListAdapter(new ListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(AnimeData anime) {
                // Only the entry's url is passed to the detail screen, under "url".
                Intent i = new Intent(getContext(), TWDetailActivity.class);
                i.putExtra("url", anime.url);
                TWDubbedFragment.this.startActivity(i);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Up to 20 off-screen rows stay built before they are recycled.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Offline, the first load is skipped; swipe-to-refresh is set up either way.
        if (isNetworkAvailable()) {
            loadList();
        }
        setRefreshListener();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and thus false; otherwise the result is whether that
        // network is connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Each call replaces loadTask. A refresh cancels the previous load first, so only one runs.
     */
    private void loadList() {
        // The dubbed page address comes from the app config, read again on every load.
        loadTask = new HtmlLoadTask(getContext(), MyApp.getConfigData(getContext()).config_site.theWatch.url_dubbed, new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document result) {
                Log.e("chajfksdjfsjfs", "lsajfklsjfls " + System.currentTimeMillis());
                // With a null document nothing is parsed, yet the spinners below are still stopped
                // and no rows are added.
                if (result != null) {
                    Elements links = result.select("div#ddmcc_container>div.ddmcc>ul>li>a");
                    // Fall back to the nested list layout
                if (links.size()==0){
                        links = result.select("#ddmcc_container>.ddmcc>ul>ul>li>a");
                    }
                    // Emptied before refilling so that repeated loads do not duplicate entries.
                    animeList.clear();
                    String mainUrl = MyApp.getConfigData(getContext()).config_site.theWatch.url_home;
                    for (Element el : links) {
                        try {
                            String name = el.text();
                            String url = el.attr("href");
                            AnimeData animeData = new AnimeData();
                            animeData.name = name;
                            // Relative hrefs get the home address prepended. With home H and href
                            // "/d/2" the result is H + "/d/2"; an href that already contains H is
                            // left alone.
                            if(!url.contains(mainUrl)){
                                url = mainUrl+url;
                            }
                            animeData.url = UrlHelper.normalizeUrl(url);
                            animeData.animeDataType = AnimeData.AnimeDataType.EPISODE;
                            animeList.add(animeData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The adapter was cleared on refresh, so after this it holds only the current
                    // load's rows.
                    adapter.addAll(animeList);
                }

                Log.e("chajfksdjfsjfs", "lsajfklsjfls1 " + System.currentTimeMillis());
                // Reached on both success and null result, so both the progress bar and the swipe
                // spinner always end.
                loading.setVisibility(View.GONE);
                refresh.setRefreshing(false);
            }
        });
        loadTask.execute();
    }

    private void setRefreshListener() {
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (loadTask != null)
                    loadTask.cancel(true);
                // The list is shown empty until the new callback fills it.
                adapter.clear();
                loadList();
            }
        });
    }
}
