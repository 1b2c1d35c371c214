package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import io.mivelia.topanime.AppTestBase;
import io.mivelia.topanime.MyApp;
import io.mivelia.topanime.data.AnimeData;
import io.mivelia.topanime.data.Source;
import io.mivelia.topanime.gogo.activity.GGMainActivity;
import io.mivelia.topanime.splash.SplashActivity;

/** The rules that the jobs rest on: stored favourites and marks, the launch count, URL matching, page loading. */
public class CommonRulesTest extends AppTestBase {
    private static final String LAUNCH_COUNT = "SP_NUM_OF_OPEN_APP";

    // ---------------------------------------------------------------- FeatureGate

    @Test
    public void favouritesAndWatchedMarksAreReadBackFromStorage() {
        AnimeData anime = item(base + "/gogo/anime/star-blade", AnimeData.AnimeSource.A_GOGO);
        AnimeData manga = item(base + "/manganelo/manga/ink-dragon", AnimeData.AnimeSource.M_NELO);
        FeatureGate.addFavourite(anime);
        FeatureGate.addFavourite(manga);
        FeatureGate.removeFavourite(anime);
        FeatureGate.markWatched(anime.url, base + "/gogo/watch/star-blade/2");
        FeatureGate.markWatched(anime.url, base + "/gogo/watch/star-blade/2");
        FeatureGate.markWatched(anime.url, base + "/gogo/watch/star-blade/1");

        String stored = context.getSharedPreferences(context.getPackageName() + "_preferences", 0).getAll().toString();
        assertTrue(stored.contains(manga.url) && stored.contains(base + "/gogo/watch/star-blade/1"));
        FeatureGate.init(context); // a fresh start, as MyApp.onCreate

        assertFalse(FeatureGate.isFavourite(anime.url));
        assertTrue(FeatureGate.isFavourite(manga.url));
        List<AnimeData> favourites = FeatureGate.getFavorites();
        assertEquals(1, favourites.size());
        assertEquals(AnimeData.AnimeSource.M_NELO, favourites.get(0).animeSource);
        assertEquals(AnimeData.AnimeDataType.FAVORITE, favourites.get(0).animeDataType);
        List<String> watched = new ArrayList<>();
        for (AnimeData e : FeatureGate.getWatchedEpisodes(anime.url)) watched.add(e.url);
        assertEquals(List.of(base + "/gogo/watch/star-blade/2", base + "/gogo/watch/star-blade/1"), watched);
    }

    private static AnimeData item(String url, AnimeData.AnimeSource source) {
        AnimeData a = new AnimeData();
        a.url = url;
        a.name = url.substring(url.lastIndexOf('/') + 1);
        a.animeSource = source;
        return a;
    }

    // ---------------------------------------------------------------- the launch count

    @Test
    public void launchCountGatesTheMangaSourcesAndEndsDemoMode() throws Exception {
        storeConfig("");
        PrefsHelper.putInt(context, LAUNCH_COUNT, 10);
        assertEquals(3, Source.buildSourceList(context).size());
        PrefsHelper.putInt(context, LAUNCH_COUNT, 11);
        List<AnimeData.AnimeSource> names = new ArrayList<>();
        for (Source s : Source.buildSourceList(context)) names.add(s.name);
        assertEquals(List.of(AnimeData.AnimeSource.A_GOGO, AnimeData.AnimeSource.A_THEWATCH,
                AnimeData.AnimeSource.A_VIDSTREAMING, AnimeData.AnimeSource.M_NELO, AnimeData.AnimeSource.M_KATANA), names);

        storeConfig("?status=DEMO");
        assertFalse(MyApp.isDemoApp(context));
        PrefsHelper.putInt(context, LAUNCH_COUNT, 10);
        assertTrue(MyApp.isDemoApp(context));
        assertEquals(1, Source.buildSourceList(context).size());
    }

    @Test
    public void anOpenFromTheLauncherIsCountedOnce() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        PrefsHelper.putBoolean(context, PrefsHelper.PRIVACY_ACCEPTED_KEY, true);
        SplashActivity splash = start(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        start(GGMainActivity.class, nextStarted(splash));
        assertEquals(1, FeatureGate.getLaunchCount());
    }

    @Test
    public void anOpenStraightOnAMainScreenIsCounted() throws Exception {
        storeConfig("");
        start(GGMainActivity.class, null);
        assertEquals(1, FeatureGate.getLaunchCount());
    }
}
