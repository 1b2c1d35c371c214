/*
 * Main screen for this source, with a navigation drawer, a spinner for switching sources, and
 * optional promo content. onCreate wires the toolbar, drawer and NavController so the seven listed
 * menu destinations count as top level. It fills the spinner from Source.buildSourceList and
 * preselects the stored index. A manga dialog, a promo dialog and a promo banner are shown
 * depending on a stored flag, the launch count and remote config. Picking a different source saves
 * its index, starts that source's activity and finishes this one; onCreate ends with
 * UrlHelper.trackLaunch.
 */
package io.mivelia.topanime.thewatch.activity;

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

import androidx.navigation.ui.AppBarConfiguration;
import common.DialogHelper;
import common.FeatureGate;
import androidx.navigation.ui.NavigationUI;
import common.PrefsHelper;
import common.UrlHelper;

public class TWMainActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener
{
    /**
     * Built in onCreate and read by onSupportNavigateUp, so Up navigation relies on onCreate
     * having run.
     */
    private AppBarConfiguration appBarConfiguration;
    @BindView(R.id.imgBanner)
    ImageView imgBanner;
    @BindView(R.id.spinner)
    Spinner spin;

    @Override
    public boolean onSupportNavigateUp() {
        // The NavController handles Up first; the default behaviour is used only when it reports
        // nothing to navigate.
        return NavigationUI.navigateUp(Navigation.findNavController(this, R.id.nav_host_fragment), appBarConfiguration) || super.onSupportNavigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tw);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The snackbar's action is given a null listener, so tapping it does nothing
                // beyond dismissing.
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration.Builder appBarConfigBuilder = new AppBarConfiguration.Builder(
                R.id.nav_favorite, R.id.nav_subbed, R.id.nav_dubbed, R.id.nav_cartoon, R.id.nav_ongoing_popular, R.id.nav_search, R.id.nav_genres_tw);
        appBarConfigBuilder.setDrawerLayout(drawer);
        appBarConfiguration = appBarConfigBuilder.build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // The listener is attached before the adapter and selection are set, so the spinner's
        // first selection callback also reaches onItemSelected; selectionCount is what keeps that
        // one from switching source.
        spin.setOnItemSelectedListener(this);

        ArrayAdapter aa = new ArrayAdapter(this,android.R.layout.simple_spinner_item, io.mivelia.topanime.data.Source.buildSourceList(this));
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        spin.setAdapter(aa);
        // Restores the source index saved by onItemSelected.
        spin.setSelection(PrefsHelper.getInt(this, PrefsHelper.SOURCE_KEY));

        // Shown while the "SHOW_MANGA" flag is unset and the launch count is over 10; the first
        // button sets the flag so the dialog stops appearing, the second only dismisses, so it
        // appears again on a later launch.
        if(!PrefsHelper.getBoolean(this,"SHOW_MANGA")&&FeatureGate.getLaunchCount()>10)
            DialogHelper.showMangaDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PrefsHelper.putBoolean(TWMainActivity.this,"SHOW_MANGA",true);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        // Needs all three: a non-empty promo icon, the promoted package not installed, and a
        // launch count over 10.
        if(!MyApp.getConfigData(this).config_promoads.promo_dialog.icon.equals("")&&
                !UrlHelper.isPackageInstalled(MyApp.getConfigData(this).config_promoads.promo_dialog.packagee,getPackageManager())&&
                FeatureGate.getLaunchCount()>10)
            DialogHelper.showPromoDialog(this, MyApp.getConfigData(this).config_promoads.promo_dialog.icon, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // A failure to start the view intent, such as no app handling the URL, is
                        // only logged.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MyApp.getConfigData(TWMainActivity.this).config_promoads.promo_dialog.url)));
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

        // Any failure while reading the banner config or loading it is logged, so onCreate still
        // reaches trackLaunch.
        try {
            // The banner image and its click handler are set only when the promoted package is not
            // installed; otherwise imgBanner keeps whatever the layout gives it.
            if(!UrlHelper.isPackageInstalled(MyApp.getConfigData(this).config_promoads.promo_banner.packagee,getPackageManager())) {
                com.bumptech.glide.Glide.with(getApplicationContext()).load(MyApp.getConfigData(this).config_promoads.promo_banner.icon).into(this.imgBanner);
                imgBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(MyApp.getConfigData(TWMainActivity.this).config_promoads.promo_banner.url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e){
            e.printStackTrace();
        }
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
     * Counts onItemSelected calls; the first comes from the spinner's initial selection rather
     * than the user.
     */
    int selectionCount = 0;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectionCount++;
        // For example, the initial selection makes the count 1 and is ignored; the user then
        // picking position 2 makes it 2, so index 2 is saved and source 2's activity replaces this
        // one.
        if (selectionCount > 1) {
            PrefsHelper.putInt(TWMainActivity.this,PrefsHelper.SOURCE_KEY,position);
            // The list is rebuilt here, so position is only correct if buildSourceList returns the
            // same order as the list given to the spinner's adapter.
            startActivity(new Intent(TWMainActivity.this, io.mivelia.topanime.data.Source.buildSourceList(this).get(position).cls));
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
