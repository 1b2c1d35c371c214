/*
 * Runs the main screen for one manga source. It has a toolbar and a navigation drawer tied to a
 * Navigation host fragment, a spinner that switches the app to another source's activity, and a
 * promo dialog and banner read from remote config. onCreate binds views through ButterKnife before
 * any field is used, then sets up navigation. It fills the spinner from Source.buildSourceList and
 * preselects the index saved under PrefsHelper.SOURCE_KEY, then shows the promos and records the
 * launch. When the user picks a source in the spinner, its position is saved and this activity is
 * replaced by that source's activity class.
 */
package io.mivelia.topanime.mangakatana.activity;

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

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import io.mivelia.topanime.MyApp;
import io.mivelia.topanime.R;
import io.mivelia.topanime.data.Source;

import androidx.navigation.ui.AppBarConfiguration;
import common.FeatureGate;
import androidx.navigation.ui.NavigationUI;
import common.DialogHelper;
import common.PrefsHelper;
import common.UrlHelper;

/**
 * Acts as its own spinner listener, so selection events from the source spinner arrive in
 * onItemSelected below.
 */
public class MKMainActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Built in onCreate and read by onSupportNavigateUp, so up navigation relies on onCreate
     * having run first.
     */
    private AppBarConfiguration appBarConfiguration;
    @BindView(R.id.imgBanner)
    ImageView imgBanner;
    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // The nav controller handles up navigation, or opens the drawer at a top-level
        // destination. The default behaviour runs only when it declines.
        return NavigationUI.navigateUp(navController, appBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @BindView(R.id.spinner)
    Spinner spin;
    /**
     * Counts spinner selection callbacks, because the first one comes from the setSelection call
     * in onCreate and must not switch the source.
     */
    int selectionCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_k_main);
        // Must run before spin or imgBanner is touched, since it fills them through
        // MKMainActivity_ViewBinding.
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
        appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_favorite,
                R.id.nav_latest_mk,
                R.id.nav_newest_mk,
                R.id.nav_filter_mk,
                R.id.nav_search)
                .setDrawerLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        // Drawer menu clicks navigate to the destination whose id matches the menu item.
        NavigationUI.setupWithNavController(navigationView, navController);

        // The listener is attached before the adapter and setSelection, so the selection they
        // cause is counted in selectionCount.
        spin.setOnItemSelectedListener(this);



        // The spinner entries and the lookup in onItemSelected both come from buildSourceList, so
        // a position maps to the same source in both places only while it returns the same order.
        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item,  Source.buildSourceList(this));
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
//Setting the ArrayAdapter data on the Spinner
        spin.setAdapter(aa);
        // Restores the saved source, and this is the selection that onItemSelected skips as its
        // first call.
        spin.setSelection(PrefsHelper.getInt(this, PrefsHelper.SOURCE_KEY));

        // The promo dialog needs all three conditions: a non-empty configured icon, the promoted
        // package not installed, and a launch count above 10.
        if (!MyApp.getConfigData(this).config_promoads.promo_dialog.icon.equals("")) {
            if (!UrlHelper.isPackageInstalled(MyApp.getConfigData(this).config_promoads.promo_dialog.packagee, getPackageManager())) {
                if (FeatureGate.getLaunchCount() > 10) {
                    DialogHelper.showPromoDialog(this,  MyApp.getConfigData(this).config_promoads.promo_dialog.icon, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // A failure to start the view intent, for example no app able to
                                // open the URL, is only logged.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse( MyApp.getConfigData(MKMainActivity.this).config_promoads.promo_dialog.url)));
                            } catch (Exception e) {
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
            }
        }
        // The banner setup is wrapped whole, so an exception from the config lookup or from Glide
        // leaves the banner blank instead of ending onCreate.
        try {
            if (!UrlHelper.isPackageInstalled( MyApp.getConfigData(this).config_promoads.promo_banner.packagee, getPackageManager())) {
                // Glide is given the application context, so the image request is not tied to this
                // activity's lifecycle.
                Glide.with(getApplicationContext()).load( MyApp.getConfigData(this).config_promoads.promo_banner.icon)
                        .into(imgBanner);
                imgBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse( MyApp.getConfigData(MKMainActivity.this).config_promoads.promo_banner.url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called after the promo checks have already read the launch count.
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

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Example: the setSelection in onCreate makes the count 1 and is ignored; the user's first
        // pick makes it 2 and switches the source.
        selectionCount++;
        if (selectionCount > 1) {
            PrefsHelper.putInt(this, PrefsHelper.SOURCE_KEY, position);
            // finish() removes this activity, so the chosen source's activity replaces it instead
            // of stacking on top.
            startActivity(new Intent(this, Source.buildSourceList(this).get(position).cls));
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
