/*
 * Shows the newest manga entries as a three-column grid, fetched page by page from an HTML listing
 * whose URL template and CSS selectors come from the app config. loadPage puts the page number
 * into the URL and runs an HtmlLoadTask. Its callback turns each matched element into an AnimeData
 * and appends it to the adapter. Scrolling to the bottom loads the next page, and a swipe refresh
 * clears the list and starts again; both share the page and loadTask fields. The adapter is built
 * in onCreateView, so loads start only from onViewCreated onward.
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
import io.mivelia.topanime.manganelo.activity.MNDetailActivity;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import common.DocumentCallback;
import common.HtmlLoadTask;
import common.UrlHelper;
import common.LoadingDrawable;

public class MNNewestFragment extends Fragment {

    @BindView(R.id.progressBar)
    ProgressBar loading;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refresh;

    ListAdapter adapter;
    /**
     * Number of the last page requested; 0 means none yet, and a refresh resets it to 0.
     */
    int page = 0;
    /**
     * Most recent load: the scroll listener starts a new one only when this is null or finished,
     * and refresh and onDestroy cancel it.
     */
    HtmlLoadTask loadTask;

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        } else
            return ni.isConnected();
    }

    private void loadPage() {
        // Incremented before the URL is built, so from page 0 the request is for page 1; a load
        // that brings no document steps it back.
        page++;
        String url = MyApp.getConfigData(getActivity()).config_site.manganelo.url_newest;
        // String.replace swaps every "{page}" in the template; for page 3, a template ending in
        // "?p={page}" becomes "?p=3".
        url = url.replace("{page}", "" + page);

        loadTask = new HtmlLoadTask(getActivity(), url, new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document doc) {
                if (doc != null) {
                    ConfigSite.Manganelo.CrawlList cr = MyApp.getConfigData(getActivity()).config_site.manganelo.crawlList;
                    Elements es = doc.select(cr.esAnime);
                    ArrayList<AnimeData> animeList = new ArrayList<>();
                    // Each matched element becomes one entry. If its title, image or link selector
                    // matches nothing, first() yields null and the call on it throws, so only that
                    // entry is logged and dropped.
                    for (Element e : es) {
                        try {
                            AnimeData ani = new AnimeData();
                            ani.name = e.select(cr.eTitle).first().text();
                            // The configured headers are prefixed to the raw src and href, so
                            // relative paths become full ones; e.g. header "H" and src "/a.jpg"
                            // give "H/a.jpg".
                            ani.img = cr.headerImg + e.select(cr.eImg).first().attr("src");
                            ani.url = cr.headerUrl + e.select(cr.eUrl).first().attr("href");
                            ani.url = UrlHelper.normalizeUrl(ani.url);
                            animeList.add(ani);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Results are appended, so pages accumulate until a refresh clears the
                    // adapter.
                    adapter.addAll(animeList);
                } else {
                    page--;
                }
                // Both indicators are hidden whether or not a document came back: the first-load
                // progress bar, and the refresh spinner that scrolling or swiping turned on.
                loading.setVisibility(View.GONE);
                refresh.setRefreshing(false);
            }
        });
        loadTask.execute();
    }

    private void setupRefreshListener() {
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to 0 so the following loadPage requests page 1.
                page = 0;
                if (loadTask != null)
                    loadTask.cancel(true);
                // The list is emptied before the reload, so refreshed results replace the old ones
                // rather than following them.
                adapter.clear();
                loadPage();
            }
        });
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Load the next page once the list is scrolled to the bottom and has stopped
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE
                        && (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED)) {
                    // The refresh spinner serves as the cue for paging loads; the load callback
                    // turns it off.
                    refresh.setRefreshing(true);
                    loadPage();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object, with page and loadTask, across configuration changes; its
        // views and adapter are still rebuilt in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        // Only one task runs at a time (a refresh cancels the previous one and scrolling waits for
        // it), and it is the one kept here.
        if (loadTask != null)
            loadTask.cancel(true);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        // Fills the @BindView fields through MNNewestFragment_ViewBinding; it must come before
        // loading, recyclerView or refresh is touched.
        ButterKnife.bind(this, v);
        LoadingDrawable d = new LoadingDrawable();
        loading.setIndeterminateDrawable(d);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Tapping an entry starts MNDetailActivity with the entry's URL under the "url" extra.
        adapter = new ListAdapter(new ListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(AnimeData anime) {
                Intent intent = new Intent(getActivity(), MNDetailActivity.class);
                intent.putExtra("url", anime.url);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        // Declares that item changes don't alter the RecyclerView's own size, and keeps up to 20
        // off-screen item views before recycling them.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no connection the first page is not loaded, but both listeners are attached, so a
        // later swipe loads it.
        if (isNetworkConnected()) {
            loadPage();
        }
        setupScrollListener();
        setupRefreshListener();
    }

}
