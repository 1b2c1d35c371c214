package io.mivelia.topanime.gogo;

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
import io.mivelia.topanime.gogo.activity.GGDetailActivity;
import io.mivelia.topanime.gogo.activity.GGMainActivity;
import io.mivelia.topanime.gogo.activity.GGWebActivity;
import io.mivelia.topanime.gogo.ui.movies.MoviesFragment;
import io.mivelia.topanime.gogo.ui.newseason.NewSeasonFragment;
import io.mivelia.topanime.gogo.ui.popular.PopularFragment;
import io.mivelia.topanime.gogo.ui.recentdub.RecentDubFragment;
import io.mivelia.topanime.gogo.ui.recentrelease.RecentReleaseFragment;
import io.mivelia.topanime.gogo.ui.search.SearchFragment;

/** Job 3 and 4 for gogo: the drawer's lists (page, scroll paging, pull to refresh, open) and the search. */
public class GGListsTest extends AppTestBase {

    @Test
    public void pagedListsLoadPageOneAskForTheNextOnScrollRestartOnRefreshAndOpenTheDetail() throws Exception {
        storeConfig("");
        GGMainActivity main = start(GGMainActivity.class, new Intent());
        // the main screen's start destination lists the new season
        assertEquals(Arrays.asList("Star Blade"), titles(waitForItems(list(current(main)))));

        Object[][] lists = {
                {R.id.nav_new_season, NewSeasonFragment.class, "/gogo/new-season?page=", Arrays.asList("Star Blade"), "star-blade"},
                {R.id.nav_movies, MoviesFragment.class, "/gogo/movies?page=", Arrays.asList("Iron Road The Movie"), "iron-road-movie"},
                {R.id.nav_popular, PopularFragment.class, "/gogo/popular?page=",
                        Arrays.asList("Star Blade", "Sunny Days", "Iron Road The Movie"), "star-blade"}};
        for (Object[] l : lists) {
            Fragment f = open(main, (int) l[0]);
            assertEquals(l[1], f.getClass());
            RecyclerView list = waitForItems(list(f));
            assertEquals(l[3], titles(list));

            list.getChildAt(0).performClick();
            Intent detail = nextStarted(main);
            assertEquals(GGDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(base + "/gogo/anime/" + l[4], detail.getStringExtra("url"));

            scrollToEnd(list);
            assertEquals(2, page(f));
            assertEquals(base + l[2] + "2", url(finished(f)));
            assertEquals(l[3], titles(waitForItems(list)));

            pullToRefresh(f);
            assertEquals(0, list.getAdapter().getItemCount());
            assertEquals(1, page(f));
            assertEquals(base + l[2] + "1", url(finished(f)));
            assertEquals(l[3], titles(waitForItems(list)));
        }
    }

    @Test
    public void recentListsLoadRestartOnRefreshAndOpenTheLatestEpisode() throws Exception {
        storeConfig("");
        GGMainActivity main = start(GGMainActivity.class, new Intent());
        Object[][] lists = {
                {R.id.nav_recent_release, RecentReleaseFragment.class, "Star Blade", "/gogo/watch/star-blade/3"},
                {R.id.nav_recent_dub, RecentDubFragment.class, "Sunny Days", "/gogo/watch/sunny-days/2"}};
        for (Object[] l : lists) {
            Fragment f = open(main, (int) l[0]);
            assertEquals(l[1], f.getClass());
            RecyclerView list = waitForItems(list(f));
            assertEquals(Arrays.asList(l[2]), titles(list));

            list.getChildAt(0).performClick();
            Intent player = nextStarted(main);
            assertEquals(GGWebActivity.class.getName(), player.getComponent().getClassName());
            assertEquals(base + l[3], player.getStringExtra("url"));

            finished(f);
            pullToRefresh(f);
            finished(f);
            assertEquals(Arrays.asList(l[2]), titles(waitForItems(list)));
        }
    }

    @Test
    public void searchListsMatchesOpensTheDetailAndIgnoresABlankQuery() throws Exception {
        storeConfig("");
        GGMainActivity main = start(GGMainActivity.class, new Intent());
        Fragment f = open(main, R.id.nav_search);
        assertEquals(SearchFragment.class, f.getClass());
        SearchView search = f.getView().findViewById(R.id.search);

        search.setQuery("  sunny ", true);
        HtmlLoadTask task = finished(f);
        RecyclerView list = waitForItems(list(f));
        assertEquals(base + "/gogo/search?keyword=sunny&page=1", url(task));
        assertEquals(Arrays.asList("Sunny Days"), titles(list));
        list.getChildAt(0).performClick();
        Intent detail = nextStarted(main);
        assertEquals(GGDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(base + "/gogo/anime/sunny-days", detail.getStringExtra("url"));

        // a blank query starts no search: the earlier results stay
        search.setQuery("   ", true);
        assertSame(task, task(f));
        assertEquals(Arrays.asList("Sunny Days"), titles(waitForItems(list)));
    }

    // ---------------------------------------------------------------- helpers

    private static int page(Fragment fragment) throws Exception {
        Field f = fragment.getClass().getDeclaredField("page");
        f.setAccessible(true);
        return f.getInt(fragment);
    }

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

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        assertEquals(list.getAdapter().getItemCount(), titles.size());
        return titles;
    }

    /** The list has reached its end: the scroll listeners get the idle state, as after a fling. */
    @SuppressWarnings("unchecked")
    private static void scrollToEnd(RecyclerView list) throws Exception {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Field f = RecyclerView.class.getDeclaredField("mScrollListeners");
        f.setAccessible(true);
        for (RecyclerView.OnScrollListener l : new ArrayList<>((List<RecyclerView.OnScrollListener>) f.get(list))) {
            l.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        }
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

    private static String url(HtmlLoadTask task) throws Exception {
        Field f = HtmlLoadTask.class.getDeclaredField("url");
        f.setAccessible(true);
        return (String) f.get(task);
    }
}
