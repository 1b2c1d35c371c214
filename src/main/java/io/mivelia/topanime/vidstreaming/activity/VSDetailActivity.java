/*
 * Shows the details of one vidstreaming anime whose page url arrives in the "url" extra. When
 * online, onCreate starts loadDetails, which scrapes the page with selectors, prefixes and
 * attribute names taken from the remote config. It fills the shared anime field, builds the
 * episode list, marks the episodes already watched, and then updateViews fills the header. The
 * play button, the share item and the favourite item all read that same anime field. Playing
 * either launches a configured external player package or stores the anime as JSON in prefs and
 * opens VSEpisodeActivity. A promo icon is shown when its package is not installed.
 */
package io.mivelia.topanime.vidstreaming.activity;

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
import android.view.MenuInflater;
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
import io.mivelia.topanime.data.ConfigSite;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import common.DialogHelper;
import common.DocumentCallback;
import common.FeatureGate;
import common.HtmlLoadTask;
import common.LoadingDrawable;
import common.PrefsHelper;
import common.UrlHelper;

public class VSDetailActivity extends AppCompatActivity {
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

    Menu menu;
    HtmlLoadTask task;

    /**
     * Serves both a failed load and an empty episode list, and picks the message from the
     * connectivity at that moment. The not-found text is shown while online, and the
     * check-connection text while offline.
     */
    private void showError() {
        if (isNetworkConnected()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.anime_not_found), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_connection), Toast.LENGTH_LONG).show();
        }
    }

    private Spanned toSpanned(String text) {
        // From API 24 the compact-mode overload is used; older versions fall back to the
        // single-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(text);
        }
    }

    /**
     * Created in onCreate before any load starts, then filled in step by step by the load
     * callback.
     */
    AnimeData anime;

    private void loadDetails(final String url) {
        task = new HtmlLoadTask(this, url, new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document doc) {
                if (doc != null) {
                    ConfigSite.Vidstreaming.CrawlDetail crawlDetail = MyApp.getConfigData(VSDetailActivity.this).config_site.vidstreaming.crawlDetail;
                    // outerHtml joins the HTML of every match. It is rendered later through
                    // toSpanned, and it is an empty string when nothing matches.
                    anime.summary = doc.select(crawlDetail.eSummary).outerHtml();
                    try {
                        // The image URL is a configured prefix plus an attribute of the first
                        // match. If nothing matches, first() is null and img keeps its earlier
                        // value.
                        anime.img = crawlDetail.headerImg + doc.select(crawlDetail.eImg).first().attr(crawlDetail.attrImg);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    try {
                        // The title is cut before the first "episode", checking the lowercase form
                        // before the capitalized one. For example, "Show Episode 5" becomes "Show
                        // " with the trailing space kept.
                        anime.name = doc.select(crawlDetail.eTitle).first().text();
                        try {
                            if (anime.name.contains("episode")) {
                                anime.name = anime.name.substring(0, anime.name.indexOf("episode"));
                            } else if (anime.name.contains("Episode")) {
                                anime.name = anime.name.substring(0, anime.name.indexOf("Episode"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The favourite state is looked up by the page url, so it must be read after
                    // anime.url has been set in onCreate.
                    anime.isFavourite = FeatureGate.isFavourite(anime.url);
                    ArrayList<AnimeData> animes = new ArrayList<>();
                    for (Element el : doc.select(crawlDetail.esAnime)) {
                        try {
                            AnimeData animeData = new AnimeData();
                            animeData.name = el.text();
                            // Each episode url is the configured prefix plus the link attribute,
                            // then normalized so it compares equal to the stored watched urls.
                            animeData.url = crawlDetail.headerEpisode + el.attr(crawlDetail.attrEpisode);
                            animeData.url = UrlHelper.normalizeUrl(animeData.url);
                            animeData.animeDataType = AnimeData.AnimeDataType.EPISODE;
                            animes.add(animeData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // An episode is marked watched when any stored watched entry has exactly the
                    // same url. Every pair is compared, episodes times watched entries.
                    List<AnimeData> watched = FeatureGate.getWatchedEpisodes(anime.url);
                    for (AnimeData a : animes) {
                        for (AnimeData w : watched) {
                            if (a.url.equals(w.url)) {
                                a.isWatched = true;
                            }
                        }
                    }
                    anime.episodes = animes;
                    // The header is filled only when a document arrived. A null document goes to
                    // showError instead.
                    updateViews();
                } else {
                    showError();
                }
                // The spinner is hidden on both branches.
                loading.setVisibility(View.GONE);
            }
        });
        task.execute();
    }

    private void updateViews() {
        // A page that parsed but gave no episodes is treated as an error, so the header and the
        // play button stay hidden.
        if (anime.episodes.size() == 0) {
                showError();
        } else {
            Glide.with(getApplicationContext())
                    .load(anime.img)
                    .placeholder(getResources().getDrawable(R.drawable.placeholder))
                    .into(imgItem);
            tvItem.setText(toSpanned(anime.name));
            tvSum.setText(toSpanned(anime.summary));
            gotoepisodes.setVisibility(View.VISIBLE);
            if (MyApp.isDemoApp(this)) {
                // In demo mode the label becomes "Play".
                gotoepisodes.setText("Play");
            }
            if (!MyApp.getConfigData(this).config_app.player.equals("")) {
                // This check runs after the demo check, so a non-empty configured player package
                // wins the label.
                gotoepisodes.setText("Play external");
            }

            // The menu may not exist yet when the load finishes. In that case the icon keeps its
            // inflated default.
            if (menu != null) {
                if (anime.isFavourite) {
                    // A stored favourite is removed and then added again with this freshly filled
                    // anime.
                    FeatureGate.removeFavourite(anime);
                    FeatureGate.addFavourite(anime);
                    menu.getItem(0).setIcon(R.drawable.ic_baseline_favorite_24);
                } else {
                    menu.getItem(0).setIcon(R.drawable.ic_baseline_favorite_border_24);
                }
            }
        }

    }

    @OnClick(R.id.gotoepisodes)
    void gotoepisodesClick() {
        if (MyApp.isDemoApp(this)) {
            // In demo mode the button opens a fixed web link instead of any player.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/results?search_query=18if-episode-12")));
        } else {
            if (!MyApp.getConfigData(this).config_app.player.equals("")) {
                // getLaunchIntentForPackage returns null when the configured package has no launch
                // entry. That case goes to the dialog offering its store page instead.
                Intent intent = getPackageManager().getLaunchIntentForPackage(MyApp.getConfigData(this).config_app.player);
                if (intent != null) {
                    // The episode page url is handed to the external player under the "link"
                    // extra, and the player is started in a fresh task.
                    intent.putExtra("link", anime.url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    DialogHelper.showDialog(this, "The app does not support video player. Please install external video player to watch videos", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // A failure to open the store page is caught, so the dialog just
                                // closes.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + MyApp.getConfigData(VSDetailActivity.this).config_app.player)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                Intent i = new Intent(VSDetailActivity.this, VSEpisodeActivity.class);
                // The whole anime travels through prefs as JSON rather than in the Intent. The
                // "key" extra tells VSEpisodeActivity which pref to read.
                PrefsHelper.putString(this, "DETAIL_VS", new Gson().toJson(anime));
                i.putExtra("key", "DETAIL_VS");
                startActivity(i);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The up arrow is handled by the default branch of onOptionsItemSelected, which finishes
        // the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Anime Infos");
        LoadingDrawable loadingDrawable = new LoadingDrawable();
        loading.setIndeterminateDrawable(loadingDrawable);
        anime = new AnimeData();
        // The source is set before the load, and its toString is shown at once.
        anime.animeSource = AnimeData.AnimeSource.A_VIDSTREAMING;
        tvSource.setText(anime.animeSource.toString());
        try {
            // getStringExtra returns null when no "url" extra was sent.
            anime.url = getIntent().getStringExtra("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Offline, no load starts: the spinner is hidden and the connection error shown.
        if (isNetworkConnected()) {
            loadDetails(anime.url);
        } else {
            loading.setVisibility(View.GONE);
            showError();
        }
        try {
            // The promo icon and link are set only when the promo package is not installed. Any
            // exception here is caught, so it cannot stop the activity from starting.
            if (!UrlHelper.isPackageInstalled(MyApp.getConfigData(this).config_promoads.promo_native.packagee, getPackageManager())) {
                Glide.with(getApplicationContext()).load(MyApp.getConfigData(this).config_promoads.promo_native.icon).into(imgNative);
                imgNative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(MyApp.getConfigData(VSDetailActivity.this).config_promoads.promo_native.url)));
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
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.detail_menu, menu);
        // The menu is kept so that updateViews can set the favourite icon once details arrive.
        this.menu = menu;
        return true;
    }

    @Override
    protected void onDestroy() {
        if (task != null) {
            // Cancelling stops a pending load from reaching views after the activity is destroyed.
            task.cancel(true);
        }
        super.onDestroy();
    }

    private boolean isNetworkConnected() {
        // The result is true only when an active network exists and reports that it is connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                Toast.makeText(this, "share", Toast.LENGTH_LONG).show();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String title = anime.name;
                String end = " On " + getResources().getString(R.string.app_name);
                // The subject reads "Watch <name> On <app name>", and the text links to this app's
                // store page through its own package name.
                String more = "Get the app from https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Watch " + title + end);
                shareIntent.putExtra(Intent.EXTRA_TEXT, more);
                startActivity(Intent.createChooser(shareIntent, "Share Using"));
                return true;
            case R.id.favorite_item:
                // The toggle acts only when name and image are non-empty, which happens after a
                // successful load. Otherwise the tap is consumed with no change.
                if (!anime.name.equals("") && !anime.img.equals("")) {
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
                return true;
            // Any other item, including the toolbar's up arrow, closes the activity.
            default:
                finish();
                return true;
        }
    }
}
