package io.mivelia.topanime.thewatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import common.HtmlLoadTask;
import io.mivelia.topanime.AppTestBase;
import io.mivelia.topanime.R;
import io.mivelia.topanime.thewatch.activity.TWDetailActivity;
import io.mivelia.topanime.thewatch.activity.TWGenresActivity;
import io.mivelia.topanime.thewatch.activity.TWMainActivity;
import io.mivelia.topanime.thewatch.ui.TWCartoonFragment;
import io.mivelia.topanime.thewatch.ui.TWDubbedFragment;
import io.mivelia.topanime.thewatch.ui.TWGenresFragment;
import io.mivelia.topanime.thewatch.ui.TWOngoingFragment;
import io.mivelia.topanime.thewatch.ui.TWSearchFragment;
import io.mivelia.topanime.thewatch.ui.TWSubbedFragment;

/** Job 3 and 4 for thewatch: the drawer's lists (page, pull to refresh, open), the search and the genres. */
public class TWListsTest extends AppTestBase {

    @Test
    public void listsLoadTheirPageRestartOnRefreshAndOpenTheDetail() throws Exception {
        storeConfig("");
        TWMainActivity main = start(TWMainActivity.class, new Intent());
        // the main screen's start destination lists the subbed titles
        assertEquals(Arrays.asList("Moon Guard"), names(waitForItems(list(current(main)))));

        Object[][] lists = {
                {R.id.nav_subbed, TWSubbedFragment.class, Arrays.asList("Moon Guard"), "moon-guard"},
                {R.id.nav_dubbed, TWDubbedFragment.class, Arrays.asList("Cafe Corner"), "cafe-corner"},
                {R.id.nav_cartoon, TWCartoonFragment.class, Arrays.asList("Paper Cats"), "paper-cats"},
                {R.id.nav_ongoing_popular, TWOngoingFragment.class, Arrays.asList("Moon Guard", "Paper Cats"), "moon-guard"}};
        for (Object[] l : lists) {
            Fragment f = open(main, (int) l[0]);
            assertEquals(l[1], f.getClass());
            RecyclerView list = waitForItems(list(f));
            assertEquals(l[2], names(list));

            list.getChildAt(0).performClick();
            Intent detail = nextStarted(main);
            assertEquals(TWDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(base + "/thewatch/anime/" + l[3], detail.getStringExtra("url"));

            finished(f);
            pullToRefresh(f);
            assertEquals(0, list.getAdapter().getItemCount());
            finished(f);
            assertEquals(l[2], names(waitForItems(list)));
        }
    }

    @Test
    public void searchListsMatchesOpensTheDetailAndIgnoresABlankQuery() throws Exception {
        storeConfig("");
        TWMainActivity main = start(TWMainActivity.class, new Intent());
        Fragment f = open(main, R.id.nav_search);
        assertEquals(TWSearchFragment.class, f.getClass());
        SearchView search = f.getView().findViewById(R.id.search);

        search.setQuery(" cafe ", true);
        HtmlLoadTask task = finished(f);
        RecyclerView list = waitForItems(list(f));
        assertEquals(Arrays.asList("Cafe Corner"), texts(list, R.id.tvTitle));
        list.getChildAt(0).performClick();
        Intent detail = nextStarted(main);
        assertEquals(TWDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(base + "/thewatch/anime/cafe-corner", detail.getStringExtra("url"));

        // a blank query starts no search: the earlier results stay
        search.setQuery("   ", true);
        assertSame(task, task(f));
        assertEquals(Arrays.asList("Cafe Corner"), texts(waitForItems(list), R.id.tvTitle));
    }

    @Test
    public void genresListTheSiteGenresAndAGenreScreenListsItsAnime() throws Exception {
        storeConfig("");
        TWMainActivity main = start(TWMainActivity.class, new Intent());
        Fragment f = open(main, R.id.nav_genres_tw);
        assertEquals(TWGenresFragment.class, f.getClass());
        RecyclerView genres = waitForItems(list(f));
        assertEquals(Arrays.asList("Action", "Comedy", "Drama", "Fantasy", "Romance"), names(genres));

        genres.getChildAt(1).performClick();
        Intent open = nextStarted(main);
        assertEquals(TWGenresActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(base + "/thewatch/genre/comedy", open.getStringExtra("url"));
        assertEquals("Comedy", open.getStringExtra("title"));

        TWGenresActivity genre = start(TWGenresActivity.class, open);
        assertEquals("Comedy", ((TextView) genre.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView list = waitForItems(genre.findViewById(R.id.recyclerView));
        assertEquals(Arrays.asList("Cafe Corner", "Paper Cats"), names(list));
        list.getChildAt(1).performClick();
        Intent detail = nextStarted(genre);
        assertEquals(TWDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(base + "/thewatch/anime/paper-cats", detail.getStringExtra("url"));
    }

    // ---------------------------------------------------------------- helpers

    /** Clicks the drawer entry and returns the fragment it shows, once its view exists. */
    private static Fragment open(Activity activity, int id) {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(id, 0);
        NavHostFragment host = host(activity);
        waitUntil(() -> host.getNavController().getCurrentDestination().getId() == id
                && current(activity) != null && current(activity).getView() != null);
        return current(activity);
    }

    private static NavHostFragment host(Activity activity) {
        return (NavHostFragment) ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
    }

    private static Fragment current(Activity activity) {
        return host(activity).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recyclerView);
    }

    /** The one-column lists show their rows as episode items (tvName). */
    private static List<String> names(RecyclerView list) {
        return texts(list, R.id.tvName);
    }

    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        assertEquals(list.getAdapter().getItemCount(), texts.size());
        return texts;
    }

    private static void pullToRefresh(Fragment fragment) throws Exception {
        SwipeRefreshLayout refresh = fragment.getView().findViewById(R.id.swipeRefreshLayout);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
    }

    /** The fragment's last load task. */
    private static HtmlLoadTask task(Fragment fragment) throws Exception {
        for (Field f : fragment.getClass().getDeclaredFields()) {
            if (f.getType() == HtmlLoadTask.class) {
                f.setAccessible(true);
                return (HtmlLoadTask) f.get(fragment);
            }
        }
        throw new AssertionError("no load task in " + fragment);
    }

    /** Waits until the fragment's last load has called back, and returns it. */
    private static HtmlLoadTask finished(Fragment fragment) throws Exception {
        HtmlLoadTask task = task(fragment);
        waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        return task;
    }
}
