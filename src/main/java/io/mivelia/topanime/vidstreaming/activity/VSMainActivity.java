/*
 * Main screen of this source: a navigation drawer over a fragment host, a spinner for switching to
 * another source, and promotional dialogs and a banner. onCreate wires navigation, fills the
 * spinner and restores the saved position, then decides which dialogs to show. It uses a stored
 * flag, the launch count and whether the promoted package is installed. The spinner callback
 * ignores its first call and afterwards saves the chosen index and replaces this activity with
 * that source's activity.
 */
package io.mivelia.topanime.vidstreaming.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import io.mivelia.topanime.MyApp;
import io.mivelia.topanime.R;
import io.mivelia.topanime.data.Source;

import java.util.List;

import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import common.UrlHelper;
import common.FeatureGate;
import common.DialogHelper;
import common.PrefsHelper;

public class VSMainActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    @BindView(R.id.spinner)
    Spinner spin;
    @BindView(R.id.imgBanner)
    ImageView imgBanner;
    private  AppBarConfiguration appBarConfiguration;
    /**
     * Up navigation is handled by the NavController using the top-level destination set built in
     * onCreate; only when it cannot navigate does the default behaviour run.
     */
    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, appBarConfiguration)
                || super.onSupportNavigateUp();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_s_main);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = new AppBarConfiguration.Builder(R.id.nav_favorite,
                R.id.nav_search,R.id.nav_recentlysub_vs,R.id.nav_recently_added_raw_vs,R.id.nav_recently_added_dub_vs,R.id.nav_movies_vs,R.id.nav_new_season_vs,R.id.nav_popular_anime_vs,R.id.nav_ongoing_series_vs)
                .setDrawerLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // The action bar title and up or drawer icon follow the current destination; the next line
        // lets drawer items drive the same controller.
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // The listener is attached before the adapter and stored selection are set, so the
        // callback that setup triggers goes through selectionCount.
        spin.setOnItemSelectedListener(this);
        final List<Source> SourcesList = Source.buildSourceList(this);
        ArrayAdapter<Source> dataAdapter = new ArrayAdapter<Source>(this, android.R.layout.simple_spinner_item, SourcesList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(dataAdapter);
        // The stored index picks the starting entry and must fall within the list built just
        // above.
        spin.setSelection(PrefsHelper.getInt(this,PrefsHelper.SOURCE_KEY));

        boolean isShow = PrefsHelper.getBoolean(this, "SHOW_MANGA");

        // Offered only after more than 10 launches until accepted: the positive button stores the
        // flag, while dismissing leaves it unset, so the dialog returns on a later launch.
        if(!isShow&&FeatureGate.getLaunchCount()>10){
            DialogHelper.showMangaDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PrefsHelper.putBoolean(VSMainActivity.this, "SHOW_MANGA", true);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        // All three conditions must hold: the promo has an icon, its package is not installed, and
        // the launch count is over 10.
        if(!MyApp.getConfigData(this).config_promoads.promo_dialog.icon.equals("")&&!UrlHelper.isPackageInstalled(MyApp.getConfigData(this).config_promoads.promo_dialog.packagee,getPackageManager())&&FeatureGate.getLaunchCount()>10){
            DialogHelper.showPromoDialog(this, MyApp.getConfigData(this).config_promoads.promo_dialog.icon, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opening the promo link is wrapped, so a bad URL or no app to handle it only
                    // logs the error.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(MyApp.getConfigData(VSMainActivity.this).config_promoads.promo_dialog.url)));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        // The banner image and click handler are set only while the promoted package is missing;
        // any error in this block leaves the banner image untouched.
        try {
            if (!UrlHelper.isPackageInstalled(MyApp.getConfigData(this).config_promoads.promo_banner.packagee, getPackageManager())){
                com.bumptech.glide.Glide.with(getApplicationContext()).load(MyApp.getConfigData(this).config_promoads.promo_banner.icon).into(imgBanner);
                imgBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(MyApp.getConfigData(VSMainActivity.this).config_promoads.promo_banner.url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the launch-count checks above, so those checks read the count as it stood
        // before this call.
        UrlHelper.trackLaunch(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    /**
     * Counts spinner callbacks so that the one caused by the initial setup is not taken as a user
     * choice.
     */
    int selectionCount =0;
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // For example, the setup callback makes the count 1 and is ignored; the user then picking
        // position 2 makes it 2, saves 2 and switches source.
        if(++selectionCount>1){
            PrefsHelper.putInt(VSMainActivity.this,PrefsHelper.SOURCE_KEY,position);
            // The source list is rebuilt here and indexed by the same position, so it must come
            // out in the same order as the list given to the adapter.
            Intent intent = new Intent(VSMainActivity.this,Source.buildSourceList(this).get(position).cls);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
