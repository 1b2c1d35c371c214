/*
 * Hosts the manga section's navigation drawer and a spinner for switching content sources.
 * Choosing a different source saves its index and replaces this activity with that source's
 * activity. onCreate also wires the drawer destinations, and when configured promotes another app
 * through a dialog and a banner image if that app's package is not installed. The launch is then
 * recorded through UrlHelper.trackLaunch.
 */
package io.mivelia.topanime.manganelo.activity;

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
import common.DialogHelper;
import androidx.navigation.ui.NavigationUI;
import common.PrefsHelper;
import common.UrlHelper;
import common.FeatureGate;

public class MNMainActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

  @BindView(R.id.imgBanner)
  ImageView imgBanner;
  @BindView(R.id.spinner)
  Spinner spin;
  private AppBarConfiguration appBarConfiguration;
  /**
   * Counts onItemSelected calls so that the spinner's automatic first selection does not trigger a
   * switch.
   */
  int selectionCount = 0;

  @Override
  public boolean onSupportNavigateUp() {
    NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
    // Opens the drawer on a top-level destination and otherwise pops the navigation back stack,
    // leaving the default handling as the last resort.
    return NavigationUI.navigateUp(navController, appBarConfiguration)
        || super.onSupportNavigateUp();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_m_n_main);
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
        R.id.nav_favorite, R.id.nav_latest_mn, R.id.nav_hot_mn, R.id.nav_newest_mn, R.id.nav_filter_mn, R.id.nav_search)
        .setDrawerLayout(drawer)
        .build();
    NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
    NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
    NavigationUI.setupWithNavController(navigationView, navController);
    // The listener is attached before the adapter and the stored selection, so the automatic first
    // callback reaches onItemSelected and is counted there.
    spin.setOnItemSelectedListener(this);

    ArrayAdapter<Source> adapter = new ArrayAdapter<>(this,
        android.R.layout.simple_spinner_item, Source.buildSourceList(this));
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spin.setAdapter(adapter);
    // Restores the saved source index, so the spinner shows the current source.
    spin.setSelection(PrefsHelper.getInt(this, PrefsHelper.SOURCE_KEY));

    // The promo dialog needs a configured icon, a promoted package that is not installed, and a
    // launch count above 10.
    if(!MyApp.getConfigData(this).config_promoads.promo_dialog.icon.equals("")) {
      if(!UrlHelper.isPackageInstalled(MyApp.getConfigData(this).config_promoads.promo_dialog.packagee, getPackageManager())) {
        if( FeatureGate.getLaunchCount() > 10) {
          DialogHelper.showPromoDialog(this,
              MyApp.getConfigData(this).config_promoads.promo_dialog.icon,
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  // Opening the promo url is wrapped so that a bad url or a missing handler
                  // activity only logs instead of crashing.
                  try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MyApp.getConfigData(MNMainActivity.this).config_promoads.promo_dialog.url)));
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              },
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  dialog.dismiss();
                }
              });
        }
      }
    }

    // Any failure reading the promo banner config is caught, which leaves the banner image without
    // content or a click handler.
    try {
      if(!UrlHelper.isPackageInstalled(MyApp.getConfigData(this).config_promoads.promo_banner.packagee, getPackageManager())) {
        Glide.with(getApplicationContext()).load(MyApp.getConfigData(this).config_promoads.promo_banner.icon).into(imgBanner);
        imgBanner.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            try {
              startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(MyApp.getConfigData(MNMainActivity.this).config_promoads.promo_banner.url)));
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Runs after the promo check, so the launch count read above is the value from before this
    // launch was recorded.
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
  public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    // the first call comes from the initial setSelection and is skipped
    selectionCount++;
    if (selectionCount > 1) {
      PrefsHelper.putInt(this, PrefsHelper.SOURCE_KEY, pos);
      // Builds the source list again and takes the entry at pos, so it relies on that list
      // matching the order the spinner adapter received.
      Intent mainIntent = new Intent(this, Source.buildSourceList(this).get(pos).cls);
      startActivity(mainIntent);
      // Finishing removes this screen from the back stack, so Back from the new source does not
      // return here.
      finish();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {
  }


}
