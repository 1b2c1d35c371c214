package common;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * URL and launch helpers shared by every source.
 */
public final class UrlHelper {

    private UrlHelper() {
    }

    public static boolean isPackageInstalled(String packageName, PackageManager pm) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * One rule for every scraped URL (header + href, episode links, the filled-in episode-list
     * template), so a URL stored with a favourite or a watched mark equals the one scraped later:
     * surrounding whitespace is trimmed, spaces left inside (genre names in thewatch links) become
     * %20, and one trailing slash is dropped, so "https://site/anime/x/" and
     * "https://site/anime/x" are the same URL.
     */
    public static String normalizeUrl(String url) {
        String result = url.trim().replace(" ", "%20");
        if (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Counts this app open in SP_NUM_OF_OPEN_APP unless it is counted already. SplashActivity
     * counts every open that starts from the launcher; so the count goes up here only if it has
     * not moved since MyApp started (FeatureGate.init), i.e. when the process started straight on
     * a main screen. Once counted, the count has moved, so switching sources is not a new open.
     */
    public static void trackLaunch(Activity activity) {
        int count = FeatureGate.getLaunchCount();
        if (count == FeatureGate.launchCountAtStart) {
            PrefsHelper.putInt(activity, FeatureGate.LAUNCH_COUNT_KEY, count + 1);
        }
    }
}
