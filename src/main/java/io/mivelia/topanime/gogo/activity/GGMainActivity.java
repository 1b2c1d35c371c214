/*
 * Hosts the main screen for one anime source: a navigation drawer tied to a NavController, a
 * spinner that switches between sources, and promotional prompts driven by remote config. onCreate
 * lays out the views, binds the annotated fields and builds the app bar setup that
 * onSupportNavigateUp later reuses. It then fills the spinner and decides which prompts to show. A
 * user pick in the spinner stores its index under PrefsHelper.SOURCE_KEY and replaces this
 * activity with the chosen source's activity.
 */
package io.mivelia.topanime.gogo.activity;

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

import common.DialogHelper;
import common.FeatureGate;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import common.PrefsHelper;
import common.UrlHelper;

public class GGMainActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Built in onCreate and read by onSupportNavigateUp; the menu ids listed there count as
     * top-level, so on them the toolbar shows the drawer toggle instead of an up arrow.
     */
    private AppBarConfiguration appBarConfiguration;
    @BindView(R.id.imgBanner)
    ImageView imgBanner;
    @BindView(R.id.spinner)
    Spinner spin;
    /**
     * Starts at zero for each activity instance; a source change finishes the activity, so the
     * count never needs resetting.
     */
    int spinnerSelections = 0;

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // The nav controller handles up first; if it has nothing to pop, the activity's default up
        // handling runs.
        return NavigationUI.navigateUp(navController, appBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run after setContentView so the bound ids exist in the inflated layout; it fills
        // imgBanner and spin, which are used below.
        ButterKnife.bind(this);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only shows a snackbar whose action label has no click handler.
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.


        appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_favorite, R.id.nav_new_season, R.id.nav_movies, R.id.nav_popular,
                R.id.nav_recent_release, R.id.nav_recent_dub, R.id.nav_search)
                .setDrawerLayout(drawer)
                .build();

        // The action bar title and the drawer's checked menu item both follow this controller's
        // current destination once the two setup calls below run.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // The listener is set before the adapter and the stored position, so the selection made
        // below also reaches onItemSelected.
        spin.setOnItemSelectedListener(this);

        ArrayAdapter<Source> aa = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Source.buildSourceList(this));
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(aa);
        // Restores the source index that onItemSelected saved on an earlier pick.
        spin.setSelection(PrefsHelper.getInt(this, PrefsHelper.SOURCE_KEY));

        // Shows only while SHOW_MANGA is unset and FeatureGate.getLaunchCount() is above 10. The
        // positive button sets the flag, so it stops after one accept. Dismissing leaves the flag
        // unset.
        if (!PrefsHelper.getBoolean(this, "SHOW_MANGA")) {
            if (FeatureGate.getLaunchCount() > 10) {
                DialogHelper.showMangaDialog(GGMainActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PrefsHelper.putBoolean(GGMainActivity.this, "SHOW_MANGA", true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
            }
        }

        // The promo dialog needs all three: a non-empty icon in the remote config, the promoted
        // package not installed, and more than 10 launches. MyApp.getConfigData is called again
        // for each field read.
        if (!MyApp.getConfigData(GGMainActivity.this).config_promoads.promo_dialog.icon.equals("") &&
                !UrlHelper.isPackageInstalled(MyApp.getConfigData(this).config_promoads.promo_dialog.packagee, getPackageManager()) &&
                FeatureGate.getLaunchCount() > 10) {
            DialogHelper.showPromoDialog(GGMainActivity.this,
                    MyApp.getConfigData(GGMainActivity.this).config_promoads.promo_dialog.icon,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // Opens the configured URL with ACTION_VIEW. Any exception, such
                                // as no app able to handle it, is only printed and nothing else
                                // happens.
                                GGMainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(MyApp.getConfigData(GGMainActivity.this).config_promoads.promo_dialog.url)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
        }

        // The banner setup sits in a try block, so an exception from reading config or starting
        // the image load is only printed and onCreate still reaches trackLaunch.
        try {
            if (!UrlHelper.isPackageInstalled(MyApp.getConfigData(this).config_promoads.promo_banner.packagee, getPackageManager())) {
                // Glide is given the application context, so this request is not bound to the
                // activity's lifecycle.
                com.bumptech.glide.Glide.with(getApplicationContext())
                        .load(MyApp.getConfigData(this).config_promoads.promo_banner.icon)
                        .into(imgBanner);
                imgBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW)
                                    .setData(Uri.parse(MyApp.getConfigData(GGMainActivity.this).config_promoads.promo_banner.url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on every pass through onCreate, whether or not any prompt or banner was shown.
        UrlHelper.trackLaunch(GGMainActivity.this);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
        // The first callback comes from the initial selection, not from the user
        spinnerSelections++;
        if (spinnerSelections > 1) {
            // Saved before switching, so the spinner restores this index on the next onCreate.
            PrefsHelper.putInt(this, PrefsHelper.SOURCE_KEY, i);
            // Index i points into a fresh Source.buildSourceList(this) list. It matches the adapter
            // only while both calls return the same order.
            startActivity(new Intent(this, Source.buildSourceList(this).get(i).cls));
            // Finishing here keeps back from returning to the previous source's screen.
            finish();
        }
    }

    /**
     * Clearing the selection needs no handling; the stored source index stays as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
