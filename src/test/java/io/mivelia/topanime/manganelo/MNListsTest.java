package io.mivelia.topanime.manganelo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import common.PrefsHelper;

import io.mivelia.topanime.AppTestBase;
import io.mivelia.topanime.R;
import io.mivelia.topanime.manganelo.activity.MNDetailActivity;
import io.mivelia.topanime.manganelo.activity.MNMainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Jobs 3 and 4 for manganelo: the drawer's lists, search and filters of MNMainActivity. */
public class MNListsTest extends AppTestBase {

    @Before
    public void mangaUnlocked() throws Exception {
        storeConfig("");
        PrefsHelper.putInt(context, "SP_NUM_OF_OPEN_APP", 11);
        PrefsHelper.putInt(context, PrefsHelper.SOURCE_KEY, 3);
    }

    @Test
    public void eachDrawerListPagesRefreshesAndOpensItsItem() throws Exception {
        // drawer entry, page 1 and page 2 as the stand-in serves them (two a page); the filter's
        // first list is all genres and statuses in "latest" order
        Object[][] entries = {
                {R.id.nav_latest_mn, "Ink Dragon", "Tea House", "Pocket Hero"},
                {R.id.nav_hot_mn, "Ink Dragon", "Tea House", "Pocket Hero"},
                {R.id.nav_newest_mn, "Ink Dragon", "Pocket Hero", "Tea House"},
                {R.id.nav_filter_mn, "Ink Dragon", "Tea House", "Pocket Hero"},
        };
        for (Object[] e : entries) {
            MNMainActivity main = openDrawerEntry((Integer) e[0]);
            RecyclerView list = main.findViewById(R.id.recyclerView);
            SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
            List<String> page1 = Arrays.asList((String) e[1], (String) e[2]);
            List<String> both = Arrays.asList((String) e[1], (String) e[2], (String) e[3]);
            waitForItems(list);
            assertEquals(page1, titles(list));

            scrollToEnd(list, swipe);
            assertEquals(both, titles(list));
            scrollToEnd(list, swipe);
            assertEquals("the page past the end adds nothing", both, titles(list));

            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) field(swipe, "mListener")).onRefresh();
            waitUntil(() -> !swipe.isRefreshing());
            assertEquals("refresh starts again from page 1", page1, titles(list));

            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent detail = nextStarted(main);
            assertEquals(MNDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(base + "/manganelo/manga/ink-dragon", detail.getStringExtra("url"));
        }
    }

    @Test
    public void searchListsTheMatchesAndAnEmptyQuerySearchesNothing() {
        MNMainActivity main = openDrawerEntry(R.id.nav_search);
        SearchView search = main.findViewById(R.id.search);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        View progress = main.findViewById(R.id.progressBar);

        search.setQuery("pocket hero", true);
        waitUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Pocket Hero"), titles(list));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(base + "/manganelo/manga/pocket-hero", nextStarted(main).getStringExtra("url"));

        // a new search clears the list at once; an empty one must leave it as it is
        search.setQuery("", true);
        waitUntil(() -> true);
        assertEquals(Arrays.asList("Pocket Hero"), titles(list));
    }

    @Test
    public void eachFilterSpinnerReloadsTheListWithItsChoice() {
        // spinner, position chosen (config filter lists), what the stand-in then lists on page 1
        Object[][] cases = {
                {R.id.spinnerGenres, 2, Arrays.asList("Pocket Hero")},            // comedy
                {R.id.spinnerStatus, 2, Arrays.asList("Tea House")},              // completed
                {R.id.spinnerOrderby, 3, Arrays.asList("Ink Dragon", "Pocket Hero")}, // A-Z
        };
        for (Object[] c : cases) {
            MNMainActivity main = openDrawerEntry(R.id.nav_filter_mn);
            RecyclerView list = waitForItems(main.findViewById(R.id.recyclerView));
            assertEquals(Arrays.asList("Ink Dragon", "Tea House"), titles(list));
            Spinner spinner = main.findViewById((Integer) c[0]);
            spinner.setSelection((Integer) c[1]);
            assertShows(c[2], list);
        }
    }

    private MNMainActivity openDrawerEntry(int id) {
        MNMainActivity main = start(MNMainActivity.class, new Intent(context, MNMainActivity.class));
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(id, 0);
        waitUntil(() -> true);
        return main;
    }

    /** Scrolls to the bottom and lets the list come to rest, then waits for the page it asks for. */
    private static void scrollToEnd(RecyclerView list, SwipeRefreshLayout swipe) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.smoothScrollBy(0, 100);
        list.stopScroll();
        waitUntil(() -> !swipe.isRefreshing());
    }

    private static void assertShows(Object expected, RecyclerView list) {
        try {
            waitUntil(() -> expected.equals(titles(list)));
        } catch (AssertionError timedOut) {
            assertEquals(expected, titles(list));
        }
    }

    /** The titles the list shows, in order. */
    private static List<String> titles(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvTitle);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
