/*
 * Shows one title's details, starting from a page URL passed in the "url" extra. onCreate creates
 * the shared anime object. loadDetail's callback fills it from the fetched page using the
 * manganelo selectors in the config, marks episodes found in the watched history, and calls
 * showDetail. The menu and the play button read the same object, so favouriting and playing only
 * make sense after a load has succeeded. The play button opens a web search in the demo app,
 * launches a configured external player, or stores the anime as JSON and opens MNEpisodeActivity.
 */
package io.mivelia.topanime.manganelo.activity;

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
import io.mivelia.topanime.data.ConfigSite;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import common.DialogHelper;
import common.DocumentCallback;
import common.FeatureGate;
import common.HtmlLoadTask;
import common.PrefsHelper;
import common.LoadingDrawable;
import common.UrlHelper;

public class MNDetailActivity extends AppCompatActivity {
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
     * Set only in onCreateOptionsMenu. It stays null until the menu is created, which is why
     * showDetail checks it before changing the favourite icon.
     */
    Menu menu;

    HtmlLoadTask detailTask;

    /**
     * Created in onCreate with its source and URL. The load callback then fills the rest of it in
     * place.
     */
    AnimeData anime;

    /**
     * Uses FROM_HTML_MODE_COMPACT on API 24 and later and falls back to the one-argument form on
     * older devices.
     */
    private Spanned toSpanned(String s) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(s, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(s);
        }
    }
    /**
     * If the network is up, the failure is reported as "not found" because the page had nothing
     * usable. Otherwise the user is asked to check the connection.
     */
    private void showLoadError(){
        if (isNetworkAvailable()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.anime_not_found), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_connection), Toast.LENGTH_LONG).show();
        }
    }
    private void loadDetail(String url){
        detailTask = new HtmlLoadTask(this, url, new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document docDetail) {
                if(docDetail!= null){
                    ConfigSite.Manganelo.CrawlDetail crawl = MyApp.getConfigData(MNDetailActivity.this).config_site.manganelo.crawl_detail;
                    // Keeps the outer HTML of every matched element, which toSpanned later
                    // renders. If nothing matches, the summary is an empty string.
                    anime.summary = docDetail.select(crawl.eSummary).outerHtml();
                    // Image and title each have their own try, so a missing one keeps that field's
                    // earlier value while the rest of the page still loads.
                    try {
                        anime.img = crawl.headerImg + docDetail.select(crawl.eImg).first().attr(crawl.attrImg);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        anime.name = docDetail.select(crawl.eTitle).first().text();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    anime.isFavourite = FeatureGate.isFavourite(anime.url);
                    Collection<Element> elEpisodes = docDetail.select(crawl.esAnime);
                    ArrayList<AnimeData> animeDatas = new ArrayList<>();
                    for(Element element : elEpisodes){
                        try {
                            AnimeData episode = new AnimeData();
                            episode.name = element.text();
                            // The link is the configured episode prefix plus the attribute named
                            // in the config.
                            episode.url = crawl.headerEpisode + element.attr(crawl.attrEpisode);
                            episode.animeDataType = AnimeData.AnimeDataType.EPISODE;
                            animeDatas.add(episode);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Marks an episode as watched when its URL exactly equals a stored one. For
                    // example, three parsed episodes against a history holding only the second URL
                    // leaves just the second one flagged.
                    List<AnimeData> episodes = FeatureGate.getWatchedEpisodes(anime.url);
                    for (AnimeData episode : animeDatas){
                        for (AnimeData watched : episodes){
                            if (episode.url.equals(watched.url)){
                                episode.isWatched = true;
                            }
                        }
                    }
                    anime.episodes = animeDatas;
                    anime.isFavourite = FeatureGate.isFavourite(anime.url);
                    // showDetail treats an empty episode list as a failure, even when the title
                    // and image were found.
                    showDetail();
                }else {
                    showLoadError();
                }
                // The spinner is hidden on success and on failure alike.
                loading.setVisibility(View.GONE);
            }
        });
        detailTask.execute();
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void showDetail(){
        // No episodes means nothing to show, so the error toast is shown and the views are left
        // untouched.
        if (anime.episodes.size() ==0){
            showLoadError();
        } else {
            Glide.with(getApplicationContext())
                    .load(anime.img)
                    .placeholder(getResources().getDrawable(R.drawable.placeholder))
                    .into(imgItem);
            tvItem.setText(toSpanned(anime.name));
            tvSum.setText(toSpanned(anime.summary));
            gotoepisodes.setVisibility(View.VISIBLE);
            // The order matters: a non-empty external player setting is checked second, so its
            // "Play external" label overrides the demo "Play".
            if (MyApp.isDemoApp(this)){
                gotoepisodes.setText("Play");
            }
            if (!MyApp.getConfigData(this).config_app.player.equals("")){
                gotoepisodes.setText("Play external");
            }
            // If the menu is not created yet, the icon is set later only by the toggle in
            // onOptionsItemSelected.
            if(menu != null){
                if(anime.isFavourite){
                    // re-save the favourite so it holds the freshly loaded details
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
    void gotoepisodesClick(){
        // The demo app opens a fixed web search and ignores the loaded anime.
        if (MyApp.isDemoApp(this)){
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.youtube.com/results?search_query=18if-episode-12"))
            );
        } else {
            if (!MyApp.getConfigData(this).config_app.player.equals("")) {
                // getLaunchIntentForPackage gives null when the configured player package has no
                // launchable activity. In that case a dialog offers its store page instead.
                Intent intentExPl = getPackageManager().getLaunchIntentForPackage(MyApp.getConfigData(this).config_app.player);
                if (intentExPl != null) {
                    intentExPl.putExtra("link",anime.url);
                    // Starts the player in a fresh task and clears anything already in that task.
                    intentExPl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentExPl);
                } else {
                    DialogHelper.showDialog(MNDetailActivity.this, "The app does not support video player. Please install external video player to watch videos", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+MyApp.getConfigData(MNDetailActivity.this).config_app.player)));
                            }catch (Exception e){e.printStackTrace();}
                        }
                    });

                }
            } else {
                Intent i = new Intent(this,MNEpisodeActivity.class);
                // The whole anime, episode list and watched flags included, is stored as JSON
                // under "DETAIL_MN" before the episode screen starts.
                PrefsHelper.putString(this, "DETAIL_MN",new Gson().toJson(anime));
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
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Anime Infos");
        LoadingDrawable progressDrawable = new LoadingDrawable();
        loading.setIndeterminateDrawable(progressDrawable);

        // The anime object must exist before loadDetail runs, because the callback writes into it.
        this.anime = new AnimeData();
        this.anime.animeSource = AnimeData.AnimeSource.M_NELO;
        tvSource.setText(this.anime.animeSource.toString());
        try {
            // getStringExtra returns null if the "url" extra is missing, so the load then runs
            // with a null URL.
            this.anime.url = getIntent().getStringExtra("url");
        } catch (Exception e){
            e.printStackTrace();
        }
        // Without a connection at start, no load is attempted: the spinner is hidden and the
        // connection error shown.
        if (isNetworkAvailable()){
            loadDetail(this.anime.url);
        } else {
            loading.setVisibility(View.GONE);
            showLoadError();
        }

        // The promo icon and its click handler are set only when the promo package is not
        // installed. Any exception from the promo config skips the promo without affecting the
        // details.
        try {
            if (!UrlHelper.isPackageInstalled(MyApp.getConfigData(this).config_promoads.promo_native.packagee, getPackageManager())){
                Glide.with(getApplicationContext())
                        .load(MyApp.getConfigData(this).config_promoads.promo_native.icon)
                        .into(imgNative);
                imgNative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW)
                                    .setData(Uri.parse(MyApp.getConfigData(MNDetailActivity.this).config_promoads.promo_native.url)));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.detail_menu, menu);
        // Kept so that showDetail can set the favourite icon once the details arrive.
        this.menu = menu;
        return true;
    }

    @Override
    protected void onDestroy() {
        if (detailTask!= null){
            // Stops a detail load that is still in flight when the activity is destroyed.
            detailTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.share:
                Toast.makeText(this, "share", Toast.LENGTH_LONG).show();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The subject reads "Watch <name> On <app name>", and the body carries the store
                // link for this package.
                String shareSub = anime.name ;
                shareSub+=" On "+getResources().getString(R.string.app_name);
                String shareBody = "";
                shareBody += "Get the app from https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Watch "+shareSub);
                shareIntent.putExtra(Intent.EXTRA_TEXT,shareBody);
                startActivity(Intent.createChooser(shareIntent,"Share Using"));

                break;
            case R.id.favorite_item:
                // The toggle only happens once the name and image are non-empty, which normally
                // means a load has filled them.
                if (!anime.name.equals("") && !anime.img.equals("")){
                    anime.isFavourite = !anime.isFavourite;
                    if(anime.isFavourite){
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
            // Any other item, including the home/up arrow, closes the screen.
            default:
                finish();
        }
        // Every item counts as handled, so nothing falls through to the superclass.
        return true;
    }
}
