/*
 * Shows a search box above a three-column grid. Submitting a non-blank query loads the configured
 * search page, scrapes each result's link, title and picture into AnimeData, and adds the results
 * to the grid. Tapping a cell opens TWDetailActivity for that entry. The single HtmlLoadTask field
 * is shared by searchAnime and onDestroy, so each of them can cancel whatever load is pending.
 * onCreateView must have bound the views and built the adapter before any search, because the load
 * callback writes to both.
 */
package io.mivelia.topanime.thewatch.ui;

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
import io.mivelia.topanime.thewatch.activity.TWDetailActivity;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import common.DocumentCallback;
import common.HtmlLoadTask;
import common.LoadingDrawable;

public class TWSearchFragment extends Fragment {

    @BindView(R.id.search)
    SearchView search;


    @BindView(R.id.progressBar)
    ProgressBar loading;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    ListAdapter adapter;
    HtmlLoadTask task;

    /**
     * The earlier query's load is cancelled and the grid cleared before the load starts, so results
     * from an earlier query never mix with new ones. Only one load runs, so onDestroy cancels it.
     */
    private void searchAnime(String keyword) {
        if (task != null)
            task.cancel(true);
        adapter.clear();
        // The trimmed keyword is appended as-is to the configured search URL. For example, a base
        // ending in "?q=" plus "naruto " gives "...?q=naruto".
        task = new HtmlLoadTask(getContext(), MyApp.getConfigData(getContext()).config_site.theWatch.url_search + keyword.trim(), new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document doc) {
                // A null document means the load produced nothing. The grid then stays empty, but
                // the spinner is still hidden below.
                if (doc != null) {
                    ArrayList<AnimeData> animeList = new ArrayList<>();
                    // Each matched anchor is one result. Its href is the entry url, and its first
                    // img gives the title (alt) and the picture (src).
                    for (Element el : doc.select("ul.items>li>div.img>a")) {
                        // first() yields null when an anchor holds no img. The exception that
                        // follows drops only that one entry, not the whole page.
                        try {
                            String link = el.attr("href");
                            String name = el.getElementsByTag("img").first().attr("alt");
                            String img = el.getElementsByTag("img").first().attr("src");
                            // Only image sources from this one host get "https:" put in front; all
                            // others are kept exactly as scraped.
                            if(img.contains("animationexplore.com")) {
                                img = "https:" + img;
                            }
                            AnimeData animeData = new AnimeData();
                            animeData.name = name;
                            animeData.img = img;
                            animeData.url = link;
                            animeList.add(animeData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Results are added in one batch after the loop, so a page with no matching
                    // anchors adds nothing.
                    adapter.addAll(animeList);
                }
                // This runs whether or not a document arrived, so the spinner never stays up after
                // a load.
                loading.setVisibility(View.GONE);
            }
        });
        task.execute();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (task != null) {
            task.cancel(true);
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search, container, false);
        ButterKnife.bind(this, v);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The spinner is shown before the blank check, and the trimmed query is what gets
                // searched.
                loading.setVisibility(View.VISIBLE);
                if (query.trim().length() > 0) {
                    searchAnime(query.trim());
                }
                // Returning false leaves the SearchView free to run its own default submit
                // handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        LoadingDrawable loadingDrawable = new LoadingDrawable();
        loading.setIndeterminateDrawable(loadingDrawable);


        // The 3 is the span count, so the results are laid out three to a row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 3);
        adapter = new ListAdapter(new ListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(AnimeData animeData) {
                Intent i = new Intent(getContext(),TWDetailActivity.class);
                // Only the url travels to the detail screen, under the extra key "url".
                i.putExtra("url",animeData.url);
                startActivity(i);
            }
        });


        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        return v;
    }

}
