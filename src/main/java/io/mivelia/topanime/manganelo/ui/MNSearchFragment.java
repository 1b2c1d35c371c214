/*
 * Searches the manga site for a submitted query and shows the hits as a three-column grid.
 * Submitting text calls performSearch, which cancels any running search, clears the list, appends
 * the query to the configured search URL and runs an HtmlLoadTask. Its callback parses the page
 * with the crawlsearch selectors and adds the entries to the adapter. The searchTask field links
 * each search to the next one and to onDestroy, and tapping a hit opens MNDetailActivity with its
 * URL.
 */
package io.mivelia.topanime.manganelo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class MNSearchFragment extends Fragment {

    @BindView(R.id.search)
    SearchView search;

    @BindView(R.id.progressBar)
    ProgressBar loading;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    ListAdapter adapter;
    /**
     * Latest search load, cancelled by the next search and by onDestroy.
     */
    HtmlLoadTask searchTask;

    private void performSearch(String query) {
        // Earlier results are cleared, and a search still running cancelled, before every new
        // search.
        if (searchTask != null)
            searchTask.cancel(true);
        adapter.clear();
        String url = MyApp.getConfigData(getActivity()).config_site.manganelo.url_search;
        // Spaces become underscores before the query is appended, so "one piece" adds "one_piece"
        // to the URL.
        url += query.replaceAll(" ", "_");
        searchTask = new HtmlLoadTask(getActivity(), url, new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document doc) {
                if (doc != null) {
                    // Search pages use the crawlsearch selectors, a separate set from the newest
                    // list's crawlList.
                    ConfigSite.Manganelo.CrawlList cr = MyApp.getConfigData(getActivity()).config_site.manganelo.crawlsearch;
                    Elements es = doc.select(cr.esAnime);
                    ArrayList<AnimeData> animeList = new ArrayList<>();
                    // An entry whose title, image or link is missing makes first() return null and
                    // the chained call throw; only that entry is logged and skipped.
                    for (Element e : es) {
                        try {
                            AnimeData ani = new AnimeData();
                            ani.name = e.select(cr.eTitle).first().text();
                            ani.img = cr.headerImg + e.select(cr.eImg).first().attr("src");
                            ani.url = cr.headerUrl + e.select(cr.eUrl).first().attr("href");
                            ani.url = UrlHelper.normalizeUrl(ani.url);
                            animeList.add(ani);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    adapter.addAll(animeList);
                }
                // The spinner is hidden even when no document came back, in which case the list
                // stays empty.
                loading.setVisibility(View.GONE);
            }
        });
        searchTask.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the base setup: unlike the newest list, this fragment is not retained across
        // configuration changes.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // A new search cancels the previous one, so the latest search task is the only one running.
        if (searchTask != null)
            searchTask.cancel(true);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search, container, false);
        ButterKnife.bind(this, v);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Blank queries are not searched; others are trimmed first, so " naruto " searches
                // for "naruto".
                loading.setVisibility(View.VISIBLE);
                if (query.trim().length() > 0)
                    performSearch(query.trim());
                // Returning false leaves the SearchView to carry out its default submit action as
                // well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone starts no search; only a submit does.
                return false;
            }
        });
        LoadingDrawable d = new LoadingDrawable();
        loading.setIndeterminateDrawable(d);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new ListAdapter(new ListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(AnimeData anime) {
                Intent intent = new Intent(getActivity(), MNDetailActivity.class);
                intent.putExtra("url", anime.url);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        return v;
    }

}
