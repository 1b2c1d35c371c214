/*
 * Lets the user run a text search against the mangakatana section of the site config and shows the
 * hits in a three-column grid. A submitted query goes to searchAnime, which starts an HtmlLoadTask
 * on the configured search address. Its callback turns each matched page element into an
 * AnimeData, using selectors and prefixes from the same config, and hands the batch to the
 * adapter. Tapping a hit opens MKDetailActivity with that hit's URL. The adapter is created in
 * onCreateView, so a search can only start once the view exists.
 */
package io.mivelia.topanime.mangakatana.ui;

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
import io.mivelia.topanime.mangakatana.activity.MKDetailActivity;

import java.util.ArrayList;
import java.util.Collection;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import common.DocumentCallback;
import common.HtmlLoadTask;
import common.UrlHelper;
import common.LoadingDrawable;

public class MKSearchFragment extends Fragment {

    /**
     * Holds only the most recent request, so that request can be cancelled when a newer search
     * starts or the fragment is destroyed.
     */
    HtmlLoadTask searchTask;
    @BindView(R.id.search)
    SearchView search;
    @BindView(R.id.progressBar)
    ProgressBar loading;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Created in onCreateView and cleared and refilled by searchAnime. Each search replaces the
     * shown results rather than adding to them.
     */
    ListAdapter adapter;

    /**
     * A search still running is cancelled and the results are cleared before the new request, so
     * hits from an earlier query never mix with the new ones. Spaces become "+", so "one piece" is sent as "one+piece" after the configured
     * search URL.
     */
    private void searchAnime(String query){
        if (searchTask != null)
            searchTask.cancel(true);
        adapter.clear();
        searchTask = new HtmlLoadTask(getContext(), MyApp.getConfigData(getContext()).config_site.mangakatana.url_search+query.replaceAll(" ", "+"), new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document document) {
                // A null document means the page could not be loaded. The grid stays empty, but
                // the spinner is still hidden below.
                if (document!= null){
                    ConfigSite.Mangakatana.CrawlList crawl = MyApp.getConfigData(getContext()).config_site.mangakatana.crawlList;
                    Collection<Element> eAnimes = document.select(crawl.esAnime);
                    ArrayList<AnimeData> anime_list = new ArrayList<>();
                    for (Element eAnime : eAnimes){
                        AnimeData anime = new AnimeData();
                        // Each lookup calls first(), which gives null when the selector matches
                        // nothing. The resulting exception drops only that element, and the other
                        // hits are still listed.
                        try{
                            anime.name = eAnime.select(crawl.eTitle).first().text();
                            anime.img  = crawl.headerImg+eAnime.select(crawl.eImg).first().attr("src");
                            anime.url  = crawl.headerUrl+eAnime.select(crawl.eUrl).first().attr("href");
                            // The prefixed link is normalized before it is stored, so the detail
                            // screen receives the normalized form.
                            anime.url  = UrlHelper.normalizeUrl(anime.url);
                            anime_list.add(anime);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Hits are added in one batch after every element has been parsed, not one at
                    // a time.
                    adapter.addAll(anime_list);
                }
                loading.setVisibility(View.GONE);
            }
        });
        searchTask.execute();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        ButterKnife.bind(this, view);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                loading.setVisibility(View.VISIBLE);
                // Blank or whitespace-only queries start no search. Others are trimmed first, so "
                // naruto " is sent as "naruto".
                if(query.trim().length()>0){
                    searchAnime(query.trim());
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        LoadingDrawable loadingDrawable = new LoadingDrawable();
        loading.setIndeterminateDrawable(loadingDrawable);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        adapter = new ListAdapter(new ListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(AnimeData anime) {
                Intent i = new Intent(getContext(), MKDetailActivity.class);
                // Only the URL is passed on; the detail screen loads everything else itself.
                i.putExtra("url",anime.url);
                startActivity(i);
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views before they are recycled.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);


        return view;
    }

    @Override
    public void onDestroy() {
        // Stops a search that is still loading when the fragment goes away.
        if (searchTask != null){
            searchTask.cancel(true);
        }
        super.onDestroy();
    }
}
