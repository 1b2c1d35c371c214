package common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's default SharedPreferences (the file PreferenceManager would use). Missing values read
 * as 0, false and "".
 */
public final class PrefsHelper {
    /** Index into Source.buildSourceList of the source last picked in a spinner. */
    public static final String SOURCE_KEY = "SOURCE_INDEX";
    /** Set once the privacy dialog has been accepted. */
    public static final String PRIVACY_ACCEPTED_KEY = "PRIVACY_ACCEPTED";

    private PrefsHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        // The filter fragments read the config in a field initialiser, before they have a Context:
        // the application's (FeatureGate.init) serves them.
        if (context == null) context = FeatureGate.appContext;
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * The object stored as JSON under key, or null when nothing is stored.
     */
    public static <T> T read(Context context, String key, Class<T> cls) {
        return new Gson().fromJson(getString(context, key), cls);
    }
}
