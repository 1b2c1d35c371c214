/*
 * Application class that starts the Audience Network ad SDK and FeatureGate when the process
 * starts. It also offers static lookups of the saved ConfigData and of whether the app should run
 * in demo mode.
 */
package io.mivelia.topanime;

import android.app.Application;
import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

import io.mivelia.topanime.data.ConfigApp;
import io.mivelia.topanime.data.ConfigData;

import common.FeatureGate;
import common.PrefsHelper;

public class MyApp extends Application {
    public static boolean isDemoApp(final Context context) {
        // After more than 10 app opens the app never runs in demo mode
        if (FeatureGate.getLaunchCount() > 10) {
            return false;
        }
        // Up to that count, demo mode follows the app_status in the config read from preferences
        // under the "CONFIG" key.
        return getConfigData(context).config_app.app_status == ConfigApp.AppStatus.DEMO;
    }

    public static ConfigData getConfigData(final Context context) {
        return PrefsHelper.read(context, "CONFIG", ConfigData.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
        FeatureGate.init(this);
    }
}
