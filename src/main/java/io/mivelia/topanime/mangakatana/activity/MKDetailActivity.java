/*
 * Shows one mangakatana title and opens its chapters. onCreate builds the shared anime item from
 * the "url" extra and, if online, starts loadDetail. The task's callback fills the name, image,
 * summary and chapters, then calls showDetail, which uses the menu kept by onCreateOptionsMenu.
 * The button either hands the title to an external player package or lists the chapters for
 * MKWebActivity. onDestroy cancels the pending fetch.
 */
package io.mivelia.topanime.mangakatana.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;

import io.mivelia.topanime.MyApp;
import io.mivelia.topanime.R;
import io.mivelia.topanime.data.AnimeData;
import io.mivelia.topanime.data.ConfigSite;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import common.DialogHelper;
import common.DocumentCallback;
import common.FeatureGate;
import common.HtmlLoadTask;
import common.LoadingDrawable;
import common.PrefsHelper;
import common.UrlHelper;

/**
 * Detail screen for one mangakatana title. It loads the page given by the "url" extra with the
 * mangakatana crawl_detail selectors, shows cover, name and summary, manages the favourite state,
 * and opens a chosen chapter in MKWebActivity, which reads the title and its chapters from the JSON
 * stored under "DETAIL_MK".
 */
public class MKDetailActivity extends AppCompatActivity {
    /**
     * The views are bound by ButterKnife.bind in onCreate, so they are null before that call.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.progressBar)
    SpinKitView loading;
    @BindView(R.id.imgItem)
    ImageView imgItem;
    @BindView(R.id.tvItem)
    TextView tvItem;
    @BindView(R.id.tvSum)
    TextView tvSum;
    @BindView(R.id.gotoepisodes)
    Button gotoepisodes;
    @BindView(R.id.imgNative)
    ImageView imgNative;
    @BindView(R.id.tvSource)
    TextView tvSource;
    /**
     * Null until onCreateOptionsMenu runs. If the load finishes first, showDetail skips setting
     * the icon.
     */
    Menu menu;

    /**
     * Kept so onDestroy can cancel the fetch before the screen goes away.
     */
    HtmlLoadTask detailTask;

    /**
     * The one title this screen shows. onCreate and the load callback fill it in; showDetail, the
     * chapter list, sharing and the favourite toggle read it.
     */
    AnimeData anime;

    /**
     * On API 24 and later the overload taking a mode flag is used; older versions use the
     * one-argument form.
     */
    private Spanned toSpanned(String s) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(s, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(s);
        }
    }

    /**
     * With a connection the title is reported as not found; without one, the user is asked to
     * check the connection.
     */
    private void showLoadError() {
        if (isNetworkAvailable()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.anime_not_found), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The callback runs on the main thread, so it can write both the anime fields and the views
     * directly.
     */
    private void loadDetail(String url) {
        detailTask = new HtmlLoadTask(this, url, new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document docDetail) {
                if (docDetail != null) {
                    // The selectors and URL prefixes are read from the stored remote config on
                    // each load, not fixed in code.
                    ConfigSite.Mangakatana.CrawlDetail crawl = MyApp.getConfigData(MKDetailActivity.this).config_site.mangakatana.crawl_detail;
                    // outerHtml keeps the summary's markup, so toSpanned can render it later.
                    anime.summary = docDetail.select(crawl.eSummary).outerHtml();
                    // first() gives null when nothing matches, and attr then throws. The catch
                    // leaves img at "", so the rest of the page still shows. A prefix "p/" and an
                    // attribute "c.jpg" give "p/c.jpg".
                    try {
                        anime.img = crawl.headerImg + docDetail.select(crawl.eImg).first().attr(crawl.attrImg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The title has the same guard: with no match, name stays "", which later
                        // keeps the favourite toggle from acting.
                        anime.name = docDetail.select(crawl.eTitle).first().text();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each element matched by esAnime is one chapter: its text is the name, and
                    // headerEpisode plus its attrEpisode attribute is the URL, in page order.
                    ArrayList<AnimeData> chapters = new ArrayList<>();
                    for (Element element : docDetail.select(crawl.esAnime)) {
                        AnimeData chapter = new AnimeData();
                        chapter.name = element.text();
                        chapter.url = crawl.headerEpisode + element.attr(crawl.attrEpisode);
                        chapter.animeDataType = AnimeData.AnimeDataType.EPISODE;
                        chapters.add(chapter);
                    }
                    // The list is replaced as a whole rather than appended to.
                    anime.episodes = chapters;
                    // Favourites are keyed by url, so the state is looked up with the same value
                    // the extra supplied.
                    anime.isFavourite = FeatureGate.isFavourite(anime.url);
                    showDetail();
                } else {
                    showLoadError();
                }
                // The spinner is hidden on both outcomes, after showDetail or after showLoadError.
                loading.setVisibility(View.GONE);
            }
        });
        detailTask.execute();
    }

    /**
     * Offline means there is no active network, or the active network does not report itself as
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void showDetail() {
        // An empty chapter list counts as a failed load, even when the page itself loaded.
        if (anime.episodes.size() == 0) {
            showLoadError();
        } else {
            Glide.with(getApplicationContext())
                    .load(anime.img)
                    .placeholder(getResources().getDrawable(R.drawable.placeholder))
                    .into(imgItem);
            // The name goes through toSpanned too, so HTML entities in the scraped text are
            // rendered.
            tvItem.setText(toSpanned(anime.name));
            tvSum.setText(toSpanned(anime.summary));
            gotoepisodes.setVisibility(View.VISIBLE);
            // A non-empty player package switches the button to external playback;
            // gotoepisodesClick makes the same test.
            if (!MyApp.getConfigData(this).config_app.player.equals("")) {
                gotoepisodes.setText("Play external");
            }
            if (menu != null) {
                if (anime.isFavourite) {
                    // re-save the favourite so it holds the freshly loaded details
                    FeatureGate.removeFavourite(anime);
                    FeatureGate.addFavourite(anime);
                    // getItem(0) is taken to be the favourite entry, so that entry has to stay
                    // first in detail_menu.
                    menu.getItem(0).setIcon(R.drawable.ic_baseline_favorite_24);
                } else {
                    menu.getItem(0).setIcon(R.drawable.ic_baseline_favorite_border_24);
                }
            }
        }
    }

    @OnClick(R.id.gotoepisodes)
    void gotoepisodesClick() {
        // With an external player set, its launch intent gets the title page URL as "link". If the
        // package has no launch intent, a dialog offers its store page; with no player set, the
        // chapters are listed here.
        if (!MyApp.getConfigData(this).config_app.player.equals("")) {
            Intent intentExPl = getPackageManager().getLaunchIntentForPackage(MyApp.getConfigData(this).config_app.player);
            if (intentExPl != null) {
                intentExPl.putExtra("link", anime.url);
                // CLEAR_TASK together with NEW_TASK starts the player with its task emptied first.
                intentExPl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentExPl);
            } else {
                DialogHelper.showDialog(MKDetailActivity.this, "The app does not support video player. Please install external video player to watch videos", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Opening the store page fails when nothing handles the link; the catch
                        // keeps the screen running.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + MyApp.getConfigData(MKDetailActivity.this).config_app.player)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            showChapters();
        }
    }

    /**
     * Lists the chapter names; the chosen chapter's URL goes to MKWebActivity as "url", after the
     * title with all its chapters is stored as JSON under "DETAIL_MK" for the reader's spinner.
     */
    private void showChapters() {
        // The names keep the episodes order, so the clicked index which maps straight back to
        // anime.episodes.
        String[] names = new String[anime.episodes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = anime.episodes.get(i).name;
        }
        new AlertDialog.Builder(this)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Written just before the reader starts, so MKWebActivity finds this
                        // title's chapters and not those of a title opened earlier.
                        PrefsHelper.putString(MKDetailActivity.this, "DETAIL_MK", new Gson().toJson(anime));
                        Intent i = new Intent(MKDetailActivity.this, MKWebActivity.class);
                        i.putExtra("url", anime.episodes.get(which).url);
                        startActivity(i);
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Anime Infos");
        LoadingDrawable loadingDrawable = new LoadingDrawable();
        loading.setIndeterminateDrawable(loadingDrawable);

        // tvSource shows the enum constant's name as it stands, here M_KATANA.
        anime = new AnimeData();
        anime.animeSource = AnimeData.AnimeSource.M_KATANA;
        tvSource.setText(anime.animeSource.toString());
        // This value is the page fetched, the favourites key and the link handed to an external
        // player. A missing extra leaves it null.
        anime.url = getIntent().getStringExtra("url");
        // Without a connection at start, no load is attempted: the spinner is hidden and the error
        // shown.
        if (isNetworkAvailable()) {
            loadDetail(anime.url);
        } else {
            loading.setVisibility(View.GONE);
            showLoadError();
        }

        // The outer try covers a config without the promo parts; any failure there just leaves the
        // native promo unset.
        try {
            // The promo icon and its click handler are set only when the promoted package is not
            // installed.
            if (!UrlHelper.isPackageInstalled(MyApp.getConfigData(this).config_promoads.promo_native.packagee, getPackageManager())) {
                Glide.with(getApplicationContext())
                        .load(MyApp.getConfigData(this).config_promoads.promo_native.icon)
                        .into(imgNative);
                imgNative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW)
                                    .setData(Uri.parse(MyApp.getConfigData(MKDetailActivity.this).config_promoads.promo_native.url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_menu, menu);
        // Kept so showDetail can set the favourite icon.
        this.menu = menu;
        return true;
    }

    @Override
    protected void onDestroy() {
        if (detailTask != null) {
            // After cancel(true) the callback does not run, so it never touches views of a
            // destroyed screen.
            detailTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch returns true. Any item other than share and favourite, such as the Up arrow,
        // closes the screen.
        switch (item.getItemId()) {
            case R.id.share:
                Toast.makeText(this, "share", Toast.LENGTH_LONG).show();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareSub = anime.name + " On " + getResources().getString(R.string.app_name);
                // The shared text links to this app's store page, found from the package name, not
                // to the title itself.
                String shareBody = "Get the app from https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Watch " + shareSub);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, "Share Using"));
                break;
            case R.id.favorite_item:
                // Toggling is ignored until both name and image are non-empty.
                if (!anime.name.equals("") && !anime.img.equals("")) {
                    // The whole item is stored as the favourite, chapters included, as JSON keyed
                    // by its url.
                    anime.isFavourite = !anime.isFavourite;
                    if (anime.isFavourite) {
                        FeatureGate.addFavourite(anime);
                        item.setIcon(getResources().getDrawable(R.drawable.ic_baseline_favorite_24));
                        Toast.makeText(this, "Added To Favorite", Toast.LENGTH_LONG).show();
                    } else {
                        FeatureGate.removeFavourite(anime);
                        item.setIcon(getResources().getDrawable(R.drawable.ic_baseline_favorite_border_24));
                        Toast.makeText(this, "Removed From Favorite", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                finish();
        }
        return true;
    }
}
