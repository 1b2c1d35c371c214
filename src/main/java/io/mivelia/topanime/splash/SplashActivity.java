/*
 * Runs the start-up sequence: with a network, the user first accepts the privacy notice, which is
 * remembered in preferences, then grants storage access, then the remote JSON config is fetched
 * with Volley. The response is saved and parsed with Gson, and its app status decides whether to
 * show a dialog, open an update page or go on. launchNextScreen then initialises Unity Ads and
 * opens the activity of the stored source. The permission helpers reach onRequestPermissionsResult
 * through request codes 2 (write) and 3 (read).
 */
package io.mivelia.topanime.splash;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.unity3d.ads.UnityAds;

import io.mivelia.topanime.MyApp;
import io.mivelia.topanime.R;
import io.mivelia.topanime.data.ConfigData;
import io.mivelia.topanime.data.Source;
import io.mivelia.topanime.gogo.activity.GGMainActivity;

import org.json.JSONObject;

import common.DialogHelper;
import common.LoadingDrawable;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.RequestQueue;
import common.PrefsHelper;
import com.android.volley.Response;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.progressBar)
    SpinKitView progressBar;

    /**
     * Created anew by each fetchConfig and stopped in onDestroy.
     */
    RequestQueue requestQueue;
    JsonObjectRequest configRequest;

    /**
     * Below Android 6.0, storage permission is granted at install, so this returns true.
     * Otherwise, if access is not yet granted, a request with code 3 is started and false is
     * returned; the answer arrives in onRequestPermissionsResult.
     */
    public static boolean checkReadStoragePermission(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (act.checkSelfPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(act,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Same as the read check but for write access, with request code 2.
     */
    public static boolean checkWriteStoragePermission(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (act.checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(act,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return false;
            }
        } else {
            return true;
        }
    }

    private void fetchConfig() {
        requestQueue = Volley.newRequestQueue(this);
        configRequest = new JsonObjectRequest(Request.Method.GET,
                System.getProperty("topanime.config.url", "https://config.example/app_config.json"), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The raw JSON is stored under "CONFIG" before parsing, so it is saved even if
                // parsing then throws.
                PrefsHelper.putString(SplashActivity.this, "CONFIG", response.toString());
                Gson gson = new Gson();
                final ConfigData config = gson.fromJson(response.toString(), ConfigData.class);
                // MAINTENANCE continues after OK; UPDATE only opens app_info_url and never
                // proceeds; DEMO and ONLINE go straight on; any other status (read as null) does
                // nothing.
                if (config.config_app.app_status == null) return;
                switch (config.config_app.app_status) {
                    case MAINTENANCE:
                        DialogHelper.showDialog(SplashActivity.this,
                                config.config_app.app_info_desc, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        launchNextScreen();
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    case UPDATE:
                        DialogHelper.showDialog(SplashActivity.this,
                                config.config_app.app_info_desc, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.config_app.app_info_url)));
                                    }
                                });
                        break;
                    case DEMO:
                    case ONLINE:
                        launchNextScreen();
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request doesn't block start-up; the app goes on to the next screen.
                launchNextScreen();
            }
        });
        requestQueue.add(configRequest);
    }

    private void launchNextScreen() {
        // An ad setup failure is logged and ignored, so start-up still reaches the next screen.
        try {
            UnityAds.initialize(this, MyApp.getConfigData(SplashActivity.this).configUnityads.app_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The stored source index picks the activity class from the source list. Any failure,
            // e.g. an index outside the list, falls back to GGMainActivity.
            startActivity(new Intent(this, Source
                    .buildSourceList(this)
                    .get(PrefsHelper.getInt(this, PrefsHelper.SOURCE_KEY))
                    .cls));
        } catch (Exception e){
            startActivity(new Intent(this, GGMainActivity.class));
            e.printStackTrace();
        }
        // Finishing removes the splash, so Back from the next screen doesn't return here.
        finish();
    }

    private boolean isPrivacyAccepted() {
        return PrefsHelper.getBoolean(this, PrefsHelper.PRIVACY_ACCEPTED_KEY);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Connected only when an active network exists and reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void requestStoragePermission() {
        // Only write access is checked here; when it is already granted, the config is fetched at
        // once.
        if (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            fetchConfig();
        } else {
            DialogHelper.showDialog(SplashActivity.this,
                    "We need to access your external storage to save favorite anime, please turn it on.",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // && short-circuits, so the read request is made only when write is
                            // already granted. Otherwise the write request's result, code 2, calls
                            // fetchConfig.
                            if (checkWriteStoragePermission(SplashActivity.this) &&
                                    checkReadStoragePermission(SplashActivity.this)) {
                                fetchConfig();
                            }
                        }
                    });
        }
    }

    private void showPrivacyDialog() {
        DialogHelper.showLinkDialog(this, "Privacy",
                "https://privacy.example/policy", "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Acceptance is saved before moving on, so later launches skip this dialog
                        // through isPrivacyAccepted.
                        PrefsHelper.putBoolean(SplashActivity.this, PrefsHelper.PRIVACY_ACCEPTED_KEY, true);
                        requestStoragePermission();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        progressBar.setIndeterminateDrawable(new LoadingDrawable());
        // Without a network, only a toast is shown and the sequence stops here.
        if (isNetworkAvailable()) {
            if (isPrivacyAccepted()) {
                requestStoragePermission();
            } else {
                showPrivacyDialog();
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_connection), Toast.LENGTH_LONG).show();
        }
        // The launch counter rises on every creation, with or without a network.
        PrefsHelper.putInt(this, "SP_NUM_OF_OPEN_APP",
                PrefsHelper.getInt(this, "SP_NUM_OF_OPEN_APP") + 1);
    }

    @Override
    protected void onDestroy() {
        // Ends the config queue's threads; a splash created again fetches the config anew.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 2 and 3 match the write and read requests. Each request asks for one permission,
        // so only the first result is checked, and a denial does nothing further.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchConfig();
                }
                break;
            }
            case 3: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchConfig();
                }
                break;
            }
            default:
                break;
        }
    }
}
