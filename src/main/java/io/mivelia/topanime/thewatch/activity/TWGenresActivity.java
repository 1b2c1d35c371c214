/*
 * Shows a single-column list of entries scraped from one genre page. onCreate reads the "title"
 * and "url" extras and sets up the toolbar. It also creates a ListAdapter whose clicks open
 * TWDetailActivity with the item's url, then calls loadGenres only when a connected network is
 * found, otherwise showing a toast. loadGenres fetches the page through HtmlLoadTask, and its
 * callback turns each matching anchor into an EPISODE-typed AnimeData passed to the adapter. The
 * progress bar is hidden whether or not a document arrived, and onDestroy cancels the task.
 */
package io.mivelia.topanime.thewatch.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.mivelia.topanime.MyApp;
import io.mivelia.topanime.R;
import io.mivelia.topanime.base.adapter.ListAdapter;
import io.mivelia.topanime.data.AnimeData;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import common.DocumentCallback;
import common.HtmlLoadTask;
import common.UrlHelper;

public class TWGenresActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.progressBar)
    ProgressBar loading;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * A missing "title" or "url" extra is replaced by "" in onCreate, so neither is null by the
     * time loadGenres runs.
     */
    String genreTitle = "", url;
    HtmlLoadTask loadTask;
    ListAdapter adapter;
    /**
     * Refilled by each callback; the same list object is handed to the adapter.
     */
    ArrayList<AnimeData> animeList = new ArrayList<>();

    private void loadGenres() {
        loadTask = new HtmlLoadTask(this, url, new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document document) {
                if (document != null) {
                    ArrayList<Element> elements = document.select("div#ddmcc_container>div.ddmcc>ul>li>a");
                    // Fallback for a page whose list items sit in a nested ul; if both selectors
                    // match nothing, no entries are added.
                    if (elements.size() == 0)
                        elements = document.select("#ddmcc_container>.ddmcc>ul>ul>li>a");
                    // Cleared first so running the callback again does not keep entries from an
                    // earlier load.
                    animeList.clear();
                    String urlHome = MyApp.getConfigData(TWGenresActivity.this).config_site.theWatch.url_home;
                    for (Element ele : elements) {
                        try {
                            String title = ele.text();
                            String link = ele.attr("href");
                            AnimeData episode = new AnimeData();
                            episode.name = title;
                            // Any link that does not contain the configured home URL is treated as
                            // relative and prefixed: with url_home "H", an href of "/g/1" becomes
                            // "H/g/1", while one already containing "H" is kept.
                            if (!link.contains(urlHome))
                                link = urlHome + link;
                            episode.url = UrlHelper.normalizeUrl(link);
                            episode.animeDataType = AnimeData.AnimeDataType.EPISODE;
                            animeList.add(episode);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    adapter.addAll(animeList);
                }

                // Runs even when document is null, so a failed fetch ends with an empty list and
                // no spinner.
                loading.setVisibility(View.GONE);
            }
        });
        loadTask.execute();
    }

    /**
     * True only when there is an active network that reports itself connected; a null NetworkInfo
     * (no active network) gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genres);
        ButterKnife.bind(this);

        genreTitle = getIntent().getStringExtra("title");
        if (genreTitle == null)
            genreTitle = "";
        url = getIntent().getStringExtra("url");
        if (url == null)
            url = "";
        tvTitle.setText(genreTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // A span count of 1 lays the grid out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        adapter = new ListAdapter(new ListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(AnimeData item) {
                Intent intent = new Intent(TWGenresActivity.this, TWDetailActivity.class);
                intent.putExtra("url", item.url);
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);//set the adapter
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views before they go back to the recycled pool.
        recyclerView.setItemViewCacheSize(20);//cache Views which not in Recycle
        recyclerView.setDrawingCacheEnabled(true);

        if (isNetworkAvailable())
            loadGenres();
        else
            Toast.makeText(TWGenresActivity.this, getResources().getString(R.string.check_connection), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        // loadTask stays null when no network was found in onCreate, hence the check.
        if (loadTask != null)
            loadTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow enabled in onCreate, closes this screen.
        finish();
        return true;
    }
}
