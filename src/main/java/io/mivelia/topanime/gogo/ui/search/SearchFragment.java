/*
 * Runs a keyword search against a configured URL template and shows the results in a three-column
 * grid. The query listener set up in onCreateView calls search with the trimmed text. search
 * cancels any earlier task, empties the adapter and starts an HtmlLoadTask. The task's callback
 * maps matching elements to AnimeData items with the crawl_list selectors and adds them. Nothing
 * loads until a query is submitted, and tapping a result opens GGDetailActivity with its url.
 */
package io.mivelia.topanime.gogo.ui.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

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

public class SearchFragment extends Fragment {


    @BindView(R.id.search)
    SearchView search;
    @BindView(R.id.progressBar)
    ProgressBar loading;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Nothing here changes this value, so every search requests page 1.
     */
    int page = 1;
    ListAdapter adapter;

    /**
     * Holds the current search's task; each submit replaces it, and the next search or onDestroy
     * cancels it.
     */
    HtmlLoadTask task;


    private void search(String keyword) {
        // Cancelling first and clearing the adapter at once means a new query starts from an empty
        // grid.
        if (task != null) {
            task.cancel(true);
        }
        adapter.clear();
        // The encoded keyword replaces {keyword}, and the page number is appended after the whole
        // string; e.g. 'one piece' becomes 'one%20piece' and '1' follows the template's last
        // character.
        task = new HtmlLoadTask(getContext(), MyApp.getConfigData(getContext()).config_site.gogo.search.replace("{keyword}",
                Uri.encode(keyword)) + page, new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document document) {
                if (MyApp.isDemoApp(getContext())) {
                    // demo mode: parse the bundled page instead of the loaded one
                    try {
                        StringBuilder sb = new StringBuilder();
                        // Demo mode reads a different bundled page from the recent list; lines are
                        // joined without separators, and an IOException leaves the loaded document
                        // in place.
                        InputStream fr = getContext().getAssets().open("crawl_list.html");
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
                    ConfigSite.Gogo.CrawlList crawlList = MyApp.getConfigData(getContext()).config_site.gogo.crawl_list;
                    Elements eAnimeList = document.select(crawlList.esAnime);
                    ArrayList<AnimeData> listAnime = new ArrayList<>();
                    for (Element eAnime : eAnimeList) {
                        AnimeData obj = new AnimeData();
                        // A result missing any of the three selected elements throws when first()
                        // returns null, and only that result is skipped.
                        try {
                            obj.name = eAnime.select(crawlList.eTitle).first().text();
                            obj.img = crawlList.headerImg + eAnime.select(crawlList.eImg).first().attr("src");
                            obj.url = crawlList.headerUrl + eAnime.select(crawlList.eUrl).first().attr("href");
                            obj.url = UrlHelper.normalizeUrl(obj.url);
                            listAnime.add(obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    adapter.addAll(listAnime);
                }
                // Only the progress bar is hidden here, since this screen has no refresh spinner.
                loading.setVisibility(View.GONE);
            }
        });
        task.execute();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        ButterKnife.bind(this, view);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The progress bar is shown on every submit, but search runs only when the trimmed
                // query is non-empty; e.g. '  naruto ' searches for 'naruto'.
                loading.setVisibility(View.VISIBLE);
                if (query.trim().length() > 0) {
                    search(query.trim());
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone starts no search.
                return false;
            }
        });
        LoadingDrawable loadingDrawable = new LoadingDrawable();
        loading.setIndeterminateDrawable(loadingDrawable);
        RecyclerView.LayoutManager layoutManager;
        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        // Unlike the recent list, results open GGDetailActivity, still passing the item's url
        // under 'url'.
        adapter = new ListAdapter(new ListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(AnimeData data) {
                Intent intent = new Intent(getContext(), GGDetailActivity.class);
                intent.putExtra("url", data.url);
                SearchFragment.this.startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        // The grid keeps its size as items change, and 20 off-screen item views are cached before
        // recycling.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        return view;
    }
}
