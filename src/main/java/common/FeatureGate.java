package common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.mivelia.topanime.data.AnimeData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Favourites, watched episodes, the last opened chapter and the launch count, all kept as JSON in
 * the app's SharedPreferences (PrefsHelper). MyApp.onCreate calls init once, so no call needs a
 * Context.
 */
public final class FeatureGate {
    static final String LAUNCH_COUNT_KEY = "SP_NUM_OF_OPEN_APP";
    /** Favourites of every source, one JSON object keyed by url. */
    private static final String FAVORITES_KEY = "FAVORITES";
    /** Followed by the anime url: JSON list of the watched episode urls. */
    private static final String WATCHED_KEY = "WATCHED_";
    /** Followed by the manga url: the chapter page last opened in the reader. */
    private static final String REFERRER_KEY = "REFERRER_";

    private static final Type FAVORITES_TYPE = new TypeToken<LinkedHashMap<String, AnimeData>>() {
    }.getType();
    private static final Type WATCHED_TYPE = new TypeToken<ArrayList<String>>() {
    }.getType();

    static Context appContext;
    /** SP_NUM_OF_OPEN_APP as it was when MyApp started; UrlHelper.trackLaunch compares with it. */
    static int launchCountAtStart;

    private FeatureGate() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        launchCountAtStart = getLaunchCount();
    }

    public static boolean isFavourite(String url) {
        return readFavorites().containsKey(url);
    }

    public static void addFavourite(AnimeData a) {
        LinkedHashMap<String, AnimeData> favorites = readFavorites();
        favorites.put(a.url, a);
        writeFavorites(favorites);
    }

    public static void removeFavourite(AnimeData a) {
        LinkedHashMap<String, AnimeData> favorites = readFavorites();
        favorites.remove(a.url);
        writeFavorites(favorites);
    }

    /**
     * Every stored favourite in the order added, as FAVORITE items so the list shows their source.
     */
    public static ArrayList<AnimeData> getFavorites() {
        ArrayList<AnimeData> favorites = new ArrayList<>(readFavorites().values());
        for (AnimeData a : favorites) {
            a.animeDataType = AnimeData.AnimeDataType.FAVORITE;
        }
        return favorites;
    }

    public static void markWatched(String animeUrl, String episodeUrl) {
        ArrayList<String> urls = readWatched(animeUrl);
        if (!urls.contains(episodeUrl)) {
            urls.add(episodeUrl);
            PrefsHelper.putString(appContext, WATCHED_KEY + animeUrl, new Gson().toJson(urls, WATCHED_TYPE));
        }
    }

    /**
     * One EPISODE item per watched episode of the anime, its url set to the episode url.
     */
    public static List<AnimeData> getWatchedEpisodes(String animeUrl) {
        List<AnimeData> episodes = new ArrayList<>();
        for (String url : readWatched(animeUrl)) {
            AnimeData episode = new AnimeData();
            episode.url = url;
            episode.animeDataType = AnimeData.AnimeDataType.EPISODE;
            episodes.add(episode);
        }
        return episodes;
    }

    /**
     * Remembers the chapter page last opened for a manga (the page its images are requested with
     * as Referer).
     */
    public static void recordReferrer(String animeUrl, String episodeUrl) {
        PrefsHelper.putString(appContext, REFERRER_KEY + animeUrl, episodeUrl);
    }

    /**
     * The number of app opens that SplashActivity (and UrlHelper.trackLaunch) keep.
     */
    public static int getLaunchCount() {
        return PrefsHelper.getInt(appContext, LAUNCH_COUNT_KEY);
    }

    private static LinkedHashMap<String, AnimeData> readFavorites() {
        LinkedHashMap<String, AnimeData> favorites =
                new Gson().fromJson(PrefsHelper.getString(appContext, FAVORITES_KEY), FAVORITES_TYPE);
        return favorites == null ? new LinkedHashMap<String, AnimeData>() : favorites;
    }

    private static void writeFavorites(LinkedHashMap<String, AnimeData> favorites) {
        PrefsHelper.putString(appContext, FAVORITES_KEY, new Gson().toJson(favorites, FAVORITES_TYPE));
    }

    private static ArrayList<String> readWatched(String animeUrl) {
        ArrayList<String> urls = new Gson().fromJson(PrefsHelper.getString(appContext, WATCHED_KEY + animeUrl), WATCHED_TYPE);
        return urls == null ? new ArrayList<String>() : urls;
    }
}
