/*
 * Shows one anime's detail page for the A_THEWATCH source. onCreate reads the page url from the
 * launching intent, and if a network is up, loadAnimeDetails fetches the page with HtmlLoadTask
 * and scrapes the image, title, genres, summary and episode links into the shared anime field. The
 * callback then marks episodes already watched, reads the favourite flag and calls refreshViews.
 * refreshViews fills the views, and it sets the heart icon only if onCreateOptionsMenu has already
 * stored optionsMenu. The button hands off to a demo search, an external player package from
 * config, or TWEpisodeActivity. The options menu shares the page or toggles the favourite.
 */
package io.mivelia.topanime.thewatch.activity;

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

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import common.DialogHelper;
import common.DocumentCallback;
import common.FeatureGate;
import common.HtmlLoadTask;
import common.LoadingDrawable;
import common.PrefsHelper;
import common.UrlHelper;

public class TWDetailActivity extends AppCompatActivity {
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
     * Single record filled in two stages: onCreate sets the source and url, and the load callback
     * sets everything else. It is then read by refreshViews, the button handler and the menu.
     * genres and summary are appended to, so any text already in them stays at the front.
     */
    AnimeData anime;
    /**
     * Null until onCreateOptionsMenu runs; refreshViews checks it, so if the load finishes before
     * the menu exists, the heart icon is not updated from there.
     */
    Menu optionsMenu;
    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    HtmlLoadTask detailTask;

    /**
     * From API 24 (N) the compact mode flag is passed; below that the one-argument form is used,
     * which the annotation marks as deprecated use.
     */
    @SuppressWarnings("deprecation")
    private Spanned toSpanned(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Picks the message by current connectivity: with a network up, the failure reads as "anime
     * not found"; without one, the user is asked to check the connection. It is reached for a null
     * document, an empty episode list, and when onCreate finds no network.
     */
    private void showLoadError() {
        if (isNetworkAvailable()) {
            Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.anime_not_found), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.check_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts an asynchronous fetch of url. The callback does all scraping and view updates, and it
     * hides the spinner at its end whether or not a document arrived.
     */
    private void loadAnimeDetails(String url) {
        detailTask = new HtmlLoadTask(this, url, new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document doc) {
                if (doc != null) {

                    Node item = doc.select("img.img5").first();
                    if (item != null) {
                        String imgS = item.attr("src");
                        if (imgS.contains("animationexplore.com")) {
                            imgS = "https:" + imgS;
                        }
                        anime.img = imgS;
                    }

                    // The title replaces anime.name only when the heading is found; otherwise the
                    // name is left unchanged.
                    Element title = doc.select("div.video-title>h1>div.h1-tag").first();
                    if (title != null) {
                        anime.name = title.text();
                    }

                    // Each genre is appended after ", ". Starting from "", "Action" and "Drama"
                    // give ", Action, Drama", and substring(2) drops the leading ", ", leaving
                    // "Action, Drama".
                    for (Element e : doc.select("div#sidebar_cat>.genre-buton")) {
                        anime.genres = anime.genres + ", " + e.text();
                    }
                    // With no genre elements, genres is unchanged; this check keeps substring(2)
                    // from running on an empty string, where it would throw.
                    if (!anime.genres.equals("")) {
                        anime.genres = anime.genres.substring(2);
                    }
                    // A blank line (two HTML line breaks, as tvSum parses HTML) follows every
                    // paragraph so they stay apart in tvSum.
                    for (Element e : doc.select("div#sidebar_cat p")) {
                        anime.summary = anime.summary + e.text() + "<br><br>";
                    }

                    ArrayList<AnimeData> episodes = new ArrayList<>();
                    // Each link in the episode list becomes an EPISODE record, in page order, with
                    // the link text as name and the href as url. A failure on one link is logged
                    // and only that link is skipped.
                    for (Element e : doc.select("div#sidebar_right3>div.cat-eps>a")) {
                        try {
                            AnimeData episodeItem = new AnimeData();
                            episodeItem.name = e.text();
                            episodeItem.url = e.attr("href");
                            episodeItem.animeDataType = AnimeData.AnimeDataType.EPISODE;
                            episodes.add(episodeItem);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Watched marks come from FeatureGate, keyed by this anime's url. Each scraped
                    // episode is compared by url with every stored entry, so a match anywhere in
                    // the stored list sets isWatched.
                    List<AnimeData> listData = FeatureGate.getWatchedEpisodes(anime.url);
                    for (AnimeData episode : episodes) {
                        for (AnimeData watchedEpisode : listData) {
                            if (episode.url.equals(watchedEpisode.url)) {
                                episode.isWatched = true;
                            }
                        }
                    }
                    // episodes and isFavourite must be set before refreshViews, which reads both.
                    anime.episodes = episodes;
                    anime.isFavourite = FeatureGate.isFavourite(anime.url);
                    refreshViews();

                } else {
                    showLoadError();
                }
                // Runs after both branches, so the spinner is hidden on success and on failure.
                loading.setVisibility(View.GONE);

            }
        });
        detailTask.execute();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * An empty episode list is handled as a failed load: the error toast is shown, no view is
     * filled and the button is not made visible here.
     */
    private void refreshViews() {
        if (anime.episodes.size() == 0) {
            showLoadError();
        } else {
            Glide.with(getApplicationContext()).load(anime.img).placeholder(getResources().getDrawable(R.drawable.placeholder)).into(imgItem);
            tvItem.setText(toSpanned(anime.name));
            tvSum.setText(toSpanned(anime.summary));
            gotoepisodes.setVisibility(View.VISIBLE);
            if (MyApp.isDemoApp(TWDetailActivity.this)) {
                gotoepisodes.setText("Play");
            }
            // Runs after the demo check, so a non-empty configured player package gives "Play
            // external" even in the demo app. When neither case applies, the label comes from the
            // layout.
            if (!MyApp.getConfigData(this).config_app.player.equals("")) {
                gotoepisodes.setText("Play external");
            }

            //refresh heart icon
            if (optionsMenu != null) {
                // For a favourite, the stored entry is removed and then added again with the
                // freshly scraped anime, and menu item 0 gets the filled heart.
                if (anime.isFavourite) {
                    FeatureGate.removeFavourite(anime);
                    FeatureGate.addFavourite(anime);
                    optionsMenu.getItem(0).setIcon(R.drawable.ic_baseline_favorite_24);
                } else {
                    optionsMenu.getItem(0).setIcon(R.drawable.ic_baseline_favorite_border_24);
                }
            }

        }

    }

    /**
     * Three exclusive branches, checked in this order. The demo app opens a fixed video search. A
     * configured player package is launched with the anime url in the "link" extra, in a new,
     * cleared task. Otherwise the anime goes to TWEpisodeActivity. If the player package has no
     * launch intent, a dialog offers to open its store page instead.
     */
    @OnClick(R.id.gotoepisodes)
    void gotoepisodesClick() {

        if (MyApp.isDemoApp(TWDetailActivity.this)) {
            String url = "https://www.youtube.com/results?search_query=18if-episode-12";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else if (!MyApp.getConfigData(this).config_app.player.equals("")) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(MyApp.getConfigData(this).config_app.player);
            if (launchIntent != null) {
                launchIntent.putExtra("link", anime.url);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launchIntent);
            } else {
                DialogHelper.showDialog(this, "The app does not support video player. Please install external video player to watch videos", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + MyApp.getConfigData(TWDetailActivity.this).config_app.player)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } else {
            Intent detailIntent = new Intent(this, TWEpisodeActivity.class);
            // The whole anime, episodes included, is stored as JSON in preferences under
            // DETAIL_TW, and only that key travels in the intent. Opening another detail page
            // overwrites the same key.
            PrefsHelper.putString(this, "DETAIL_TW", new Gson().toJson(anime));
            detailIntent.putExtra("key", "DETAIL_TW");
            startActivity(detailIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Anime Infos");

        LoadingDrawable loadingDrawable = new LoadingDrawable();
        loading.setIndeterminateDrawable(loadingDrawable);

        // A fresh record per activity; its source is fixed to A_THEWATCH and shown in tvSource.
        anime = new AnimeData();
        anime.animeSource = AnimeData.AnimeSource.A_THEWATCH;
        tvSource.setText(anime.animeSource.toString());

        try {
            // getStringExtra gives null when the extra is missing, and that null url is what
            // loadAnimeDetails then receives.
            anime.url = getIntent().getStringExtra("url");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a connection no load starts; the spinner is hidden and the error is shown.
        if (isNetworkAvailable()) loadAnimeDetails(anime.url);
        else {
            loading.setVisibility(View.GONE);
            showLoadError();
        }

        // The promo icon is shown only when the configured promo package is not installed, and
        // tapping it opens the promo url. Any failure while reading config or loading is logged
        // and the promo is skipped.
        try {
            if (!UrlHelper.isPackageInstalled(MyApp.getConfigData(this).config_promoads.promo_native.packagee, getPackageManager())) {
                Glide.with(getApplicationContext()).load(MyApp.getConfigData(this).config_promoads.promo_native.icon).
                        into(imgNative);
                imgNative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            startActivity((new Intent(Intent.ACTION_VIEW).setData(Uri.parse(MyApp.getConfigData(TWDetailActivity.this).config_promoads.promo_native.url))));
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
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_menu, menu);
        // Stored so refreshViews can set the heart icon on item 0.
        optionsMenu = menu;
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancels a load still running when the activity is destroyed.
        if (detailTask != null) detailTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The subject is "Watch <name> On <app name>" and the body is a store link built from
            // this app's package name; the user picks the target in a chooser.
            case R.id.share: {
                Toast.makeText(this, "share", Toast.LENGTH_LONG).show();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String title = anime.name;
                String appname = " On " + this.getResources().getString(R.string.app_name);
                String tsBody = "Get the app from https://play.google.com/store/apps/details?id=" + this.getPackageName();
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Watch " + title + appname);
                sendIntent.putExtra(Intent.EXTRA_TEXT, tsBody);
                startActivity(Intent.createChooser(sendIntent, "Share Using"));

                return true;
            }
            case R.id.favorite_item: {

                // Nothing is toggled while the name or the image is empty, e.g. before the page
                // has loaded; the event is still reported as handled.
                if (anime.name.equals("") || anime.img.equals("")) return true;

                // Flips the flag, then stores the change through FeatureGate and swaps the icon to
                // match.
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

                return true;
            }

        }
        // Any other item, including the toolbar's up arrow, closes the activity.
        this.finish();
        return true;
    }


}
