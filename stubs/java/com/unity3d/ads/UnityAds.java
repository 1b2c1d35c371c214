// Stand-in for Unity Ads 3.x (com.unity3d.ads:unity-ads, not served by any registry): the ad service
// is not rebuilt, so no ad is ever ready and show() shows nothing.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {

    public static void initialize(Activity activity, String gameId) {
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
    }
}
