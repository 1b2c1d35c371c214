package io.mivelia.topanime.vidstreaming;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import io.mivelia.topanime.vidstreaming.activity.VSDetailActivity;
import io.mivelia.topanime.vidstreaming.activity.VSMainActivity;
import io.mivelia.topanime.vidstreaming.ui.VSPopularAnimeFragment;
import io.mivelia.topanime.vidstreaming.ui.VSRecentlyAddedDubFragment;
import io.mivelia.topanime.vidstreaming.ui.VSRecentlyAddedRawFragment;

/** Job 3 for vidstreaming: every drawer list (page, scroll paging, pull to refresh, open). */
public class VSListsTest extends AppTestBase {

    @Test
    public void listsLoadPageOneAskForTheNextOnScrollRestartOnRefreshAndOpenTheDetail() throws Exception {
        storeConfig("");
        VSMainActivity main = start(VSMainActivity.class, new Intent());
        // the main screen's start destination (recently added raw) lists the raw page
        assertEquals(Arrays.asList("Old Tower"), titles(waitForItems(list(current(main)))));

        List<String> popular = Arrays.asList("River Song", "Robo School", "Old Tower");
        Object[][] lists = {
                {R.id.nav_recently_added_raw_vs, VSRecentlyAddedRawFragment.class, "/vidstreaming/recently-added-raw?page=",
                        Arrays.asList("Old Tower"), "old-tower"},
                {R.id.nav_recently_added_dub_vs, VSRecentlyAddedDubFragment.class, "/vidstreaming/recently-added-dub?page=",
                        Arrays.asList("Robo School"), "robo-school"},
                {R.id.nav_popular_anime_vs, VSPopularAnimeFragment.class, "/vidstreaming/popular?page=", popular, "river-song"}};
        for (Object[] l : lists) {
            Fragment f = open(main, (int) l[0]);
            assertEquals(l[1], f.getClass());
            RecyclerView list = waitForItems(list(f));
            assertEquals(l[3], titles(list));

            list.getChildAt(0).performClick();
            Intent detail = nextStarted(main);
            assertEquals(VSDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(base + "/vidstreaming/anime/" + l[4], detail.getStringExtra("url"));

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

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        assertEquals(list.getAdapter().getItemCount(), titles.size());
        return titles;
    }

    private static int page(Fragment fragment) throws Exception {
        Field f = fragment.getClass().getDeclaredField("page");
        f.setAccessible(true);
        return f.getInt(fragment);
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

    /** Waits until the fragment's last load has called back, and returns it. */
    private static HtmlLoadTask finished(Fragment fragment) throws Exception {
        for (Field f : fragment.getClass().getDeclaredFields()) {
            if (f.getType() == HtmlLoadTask.class) {
                f.setAccessible(true);
                HtmlLoadTask task = (HtmlLoadTask) f.get(fragment);
                waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
                return task;
            }
        }
        throw new AssertionError("no load task in " + fragment);
    }

    private static String url(HtmlLoadTask task) throws Exception {
        Field f = HtmlLoadTask.class.getDeclaredField("url");
        f.setAccessible(true);
        return (String) f.get(task);
    }
}
