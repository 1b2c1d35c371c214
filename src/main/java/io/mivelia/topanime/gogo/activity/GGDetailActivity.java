/*
 * Shows the details of one anime from the gogo source. It takes a page URL from the launching
 * intent, downloads that page with HtmlLoadTask, and pulls out the summary, the episode-list URL,
 * the image and the title using selectors and attribute names from the app config. The load
 * callback fills the shared anime object. updateUi then pushes it into the bound views and sets
 * the favourite icon, which needs the menu saved by onCreateOptionsMenu. The episodes button
 * either hands the page URL to a configured external player package or opens GGEpisodeActivity.
 * When MyApp.isDemoApp is true, a bundled asset replaces the downloaded page and a fixed search
 * link replaces the episode target.
 */
package io.mivelia.topanime.gogo.activity;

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

import io.mivelia.topanime.MyApp;
import io.mivelia.topanime.R;
import io.mivelia.topanime.data.AnimeData;
import io.mivelia.topanime.data.ConfigData;
import io.mivelia.topanime.data.ConfigSite;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import common.DialogHelper;
import common.DocumentCallback;
import common.FeatureGate;
import common.HtmlLoadTask;
import common.LoadingDrawable;
import common.UrlHelper;

public class GGDetailActivity extends AppCompatActivity {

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
     * Saved by onCreateOptionsMenu so updateUi can set the favourite icon. It stays null until the
     * menu exists, and updateUi skips the icon while it is null.
     */
    Menu menu;
    /**
     * The one record this screen fills: url comes from the intent, the other fields come from the
     * parsed page, and the click handlers and menu read it.
     */
    AnimeData anime;
    /**
     * Kept so onDestroy can cancel a download that is still running.
     */
    HtmlLoadTask loadTask;

    /**
     * Turns scraped HTML into styled text. API 24 and later use compact mode; older releases fall
     * back to the one-argument overload.
     */
    private Spanned toSpanned(String str) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(str, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(str);
        }
    }


    /**
     * Chooses one of three paths in a fixed order. The demo check wins first, then a non-empty
     * configured player package. Only when neither applies does it open the in-app episode list.
     */
    @OnClick(R.id.gotoepisodes)
    void gotoepisodesClick() {

        if (MyApp.isDemoApp(this)) {

            DialogHelper.showDialog(GGDetailActivity.this, "Open Video In Youtube App", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // After the user confirms the dialog, a fixed search page opens through
                    // ACTION_VIEW.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/results?search_query=18if-episode-12"));
                    startActivity(i);
                }
            });

        } else
            // open external video player apps
            if (!MyApp.getConfigData(this).config_app.player.equals("")) {

                // Returns null when the configured package is not installed or has no launcher
                // activity, which leads to the install prompt below.
                Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(MyApp.getConfigData(this).config_app.player);
                if (LaunchIntent != null) {
                    // The external player gets the anime page URL, not the derived episode-list
                    // URL, under the extra key "link".
                    LaunchIntent.putExtra("link", anime.url);
                    // NEW_TASK together with CLEAR_TASK starts the player's task fresh, apart from
                    // this app's back stack.
                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(LaunchIntent);
                } else {
                    DialogHelper.showDialog(GGDetailActivity.this,
                            "The app does not support video player. Please install external video player to watch videos",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // Sends the user to the store listing for the configured
                                        // package; any exception from starting it is logged and
                                        // dropped.
                                        GGDetailActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + MyApp.getConfigData(GGDetailActivity.this).config_app.player)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                }
            } else {

                // GGEpisodeActivity reads these three extras by the same keys and downloads the
                // page given by "urlepisode".
                Intent intent = new Intent(GGDetailActivity.this, GGEpisodeActivity.class);
                intent.putExtra("title", anime.name);
                intent.putExtra("urlanime", anime.url);
                intent.putExtra("urlepisode", anime.urlEpisode);
                startActivity(intent);

            }

    }

    /**
     * Picks the message by connectivity at the moment of the call: with a network up the failure
     * is reported as anime not found, otherwise as a connection problem.
     */
    private void showErrorToast() {

        if (isNetworkConnected()) {
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.anime_not_found), Toast.LENGTH_LONG);
            toast.show();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_connection), Toast.LENGTH_LONG);
            toast.show();
        }

    }

    /**
     * Starts an asynchronous download of url. The callback parses the result, fills anime and
     * refreshes the screen, or shows the error toast when no document arrives; the spinner is
     * hidden in both cases.
     */
    private void loadDetail(String url) {

        loadTask = new HtmlLoadTask(GGDetailActivity.this, url, new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document doc) {

               // In demo mode the downloaded document is replaced by the bundled asset. If reading
               // the asset throws IOException, doc keeps the downloaded value.
               if(MyApp.isDemoApp(GGDetailActivity.this)){
                   try {

                       StringBuilder builder = new StringBuilder();
                       InputStream is = GGDetailActivity.this.getAssets().open("crawl_detail.html");
                       BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                       String mLine;
                       // readLine drops line terminators and none are added back, so the lines are
                       // joined end to end.
                       while ((mLine = reader.readLine()) != null) {
                           builder.append(mLine);
                       }
                       reader.close();

                       doc = Jsoup.parse(builder.toString());
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
               }

                // A null doc means the download gave nothing, so anime is left as it is and only
                // the error toast appears.
                if (doc != null) {


                    ConfigData configData = MyApp.getConfigData(GGDetailActivity.this);
                    ConfigSite.Gogo.CrawlDetail crawlDetail = configData.config_site.gogo.crawl_detail;


                    // outerHtml keeps the matched elements' own tags so toSpanned can render them
                    // later; with no match the summary becomes an empty string.
                    anime.summary = doc.select(crawlDetail.eSummary).outerHtml();

                    // If an element is missing, last() or getElementById returns null and attr
                    // throws. The catch then leaves urlEpisode with whatever value it had, and the
                    // steps below still run.
                    try {
                        String episodeEnd = doc.select(crawlDetail.mElementLastPos).last().attr(crawlDetail.attrLastPos);
                        String id = doc.getElementById(crawlDetail.mElementMovieId).attr(crawlDetail.attrMovieIdValue);

                        // Fills the config template's placeholders. For example, with id 123 and
                        // last position 50, a template ending "ep_end={epend}&id={id}" becomes
                        // "ep_end=50&id=123" before it is normalized.
                        anime.urlEpisode =
                                configData.config_site.gogo.list_episode.replace("{id}",id)
                                        .replace("{epend}",episodeEnd);

                        anime.urlEpisode = UrlHelper.normalizeUrl(anime.urlEpisode);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Demo mode overrides whatever was derived above, so updateUi sees a non-empty
                    // episode URL in that mode.
                    if(MyApp.isDemoApp(GGDetailActivity.this)){
                        anime.urlEpisode = "https://www.youtube.com/results?search_query=18if-episode-12";
                    }

                    try {
                        // headerImg from config is prepended to the raw attribute value. If
                        // nothing matches, first() returns null, the call throws, and img keeps
                        // its old value.
                        anime.img = crawlDetail.headerImg + doc.select(crawlDetail.eImg).first().attr(crawlDetail.attrImg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // text() gives the title without markup; a missing element is caught the
                        // same way and leaves name unchanged.
                        anime.name = doc.select(crawlDetail.eTitle).first().text();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Favourite state is looked up by page URL, so the menu icon reflects entries
                    // saved earlier.
                    anime.isFavourite = FeatureGate.isFavourite(anime.url);

                    updateUi();
                } else {
                    showErrorToast();
                }

                loading.setVisibility(View.GONE);

            }
        });
        loadTask.execute();
    }

    /**
     * Returns true only when an active network exists and reports itself connected; no active
     * network gives false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * An empty episode URL counts as a failed load: the details are not shown and the error toast
     * appears, but the favourite icon below is still updated.
     */
    private void updateUi() {

        if (anime.urlEpisode.equals("")) {
            showErrorToast();
        } else {
            // Glide loads the image asynchronously into imgItem and shows the placeholder drawable
            // meanwhile.
            Glide.with(getApplicationContext()).load(anime.img).placeholder(getResources().getDrawable(R.drawable.placeholder)).into(imgItem);
            tvItem.setText(toSpanned(anime.name));
            tvSum.setText(toSpanned(anime.summary));

            if (anime.urlEpisode.equals("")) {
                gotoepisodes.setVisibility(View.GONE);
            } else {
                gotoepisodes.setVisibility(View.VISIBLE);
            }

            // The two label overrides run in this order, so when the demo check and a configured
            // player both apply, "Play external" wins.
            if(MyApp.isDemoApp(this)){
                gotoepisodes.setText("Play");
            }

            if(!MyApp.getConfigData(this).config_app.player.equals("")){
                gotoepisodes.setText("Play external");
            }
        }
        if (menu != null) {
            if (anime.isFavourite) {
                FeatureGate.removeFavourite(anime);
                FeatureGate.addFavourite(anime);
                // The icon is set on item 0, so the favourite entry has to stay first in
                // detail_menu.
                menu.getItem(0).setIcon(R.drawable.ic_baseline_favorite_24);
            } else {
                menu.getItem(0).setIcon(R.drawable.ic_baseline_favorite_border_24);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must follow setContentView so the views exist, and the toolbar must be
        // set as the action bar before getSupportActionBar is used.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Anime Infos");

        // The download starts only when a network is present at creation. Offline, the spinner is
        // hidden and the error toast shown.
        loading.setIndeterminateDrawable(new LoadingDrawable());

        // anime is created before any load starts, because the load callback and the click
        // handlers write into it.
        anime = new AnimeData();
        anime.animeSource = AnimeData.AnimeSource.A_GOGO;
        tvSource.setText(anime.animeSource.toString());

        try {
            anime.url = getIntent().getStringExtra("url");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isNetworkConnected()) {
            loadDetail(anime.url);
        } else {
            loading.setVisibility(View.GONE);
            showErrorToast();
        }


        try {

            // The promo icon is shown only when the promoted package is not installed. Any
            // exception while reading the promo config or setting up the icon is logged, and the
            // promo is skipped.
            boolean showPromo = false;
            if(!UrlHelper.isPackageInstalled(MyApp.getConfigData(this).config_promoads.promo_native.packagee,getPackageManager())){
                showPromo = true;
            }

            if(showPromo){
                Glide.with(getApplicationContext())
                        .load(MyApp.getConfigData(this).config_promoads.promo_native.icon)
                        .into(imgNative);

                imgNative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      try {
                          // Opens the promo target URL from config; a failure to start it is
                          // logged.
                          startActivity(new Intent(Intent.ACTION_VIEW)
                                  .setData(Uri.parse(MyApp.getConfigData(GGDetailActivity.this).config_promoads.promo_native.url)));
                      }catch (Exception e){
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
        this.menu = menu;
        return true;
    }


    @Override
    protected void onDestroy() {
        // Asks the running download to stop as the activity is destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.favorite_item:
                // Toggling works only while name and img are both non-empty, so entries without
                // them are not saved from here.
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
                break;

            case R.id.share:
                Toast.makeText(this, "share", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The subject reads "Watch <name> On <app name>", and the body links to this app's
                // own store listing through getPackageName.
                String SUBJECT = anime.name;
                String append = " On " + getResources().getString(R.string.app_name);
                final String shareBody = "Get the app from https://play.google.com/store/apps/details?id=" + getPackageName();
                intent.putExtra(Intent.EXTRA_SUBJECT, "Watch " + SUBJECT + append);
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(intent, "Share Using"));
                break;

            // Any other item, including the toolbar's up arrow, closes the screen.
            default:
                finish();
                break;
        }

        return true;
    }
}
