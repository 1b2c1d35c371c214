package io.mivelia.topanime.mangakatana;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import common.PrefsHelper;

import io.mivelia.topanime.AppTestBase;
import io.mivelia.topanime.R;
import io.mivelia.topanime.data.AnimeData;
import io.mivelia.topanime.mangakatana.activity.MKDetailActivity;
import io.mivelia.topanime.mangakatana.activity.MKMainActivity;
import io.mivelia.topanime.mangakatana.activity.MKWebActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 3 and 4 for mangakatana (the drawer's lists, search and filters of MKMainActivity), and
 * MKDetailActivity started from a list's click (issue 4).
 */
public class MKListsTest extends AppTestBase {

    @Before
    public void mangaUnlocked() throws Exception {
        storeConfig("");
        PrefsHelper.putInt(context, "SP_NUM_OF_OPEN_APP", 11);
        PrefsHelper.putInt(context, PrefsHelper.SOURCE_KEY, 4);
    }

    @Test
    public void eachDrawerListPagesRefreshesAndOpensItsItem() throws Exception {
        // drawer entry, page 1 and page 2 as the stand-in serves them (two a page); the filter's
        // first list is all genres, statuses and chapter counts in "latest" order
        Object[][] entries = {
                {R.id.nav_latest_mk, "Glass City", "Night Runner", "Cloud Bakery"},
                {R.id.nav_newest_mk, "Glass City", "Cloud Bakery", "Night Runner"},
                {R.id.nav_filter_mk, "Glass City", "Night Runner", "Cloud Bakery"},
        };
        for (Object[] e : entries) {
            MKMainActivity main = openDrawerEntry((Integer) e[0]);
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
            assertEquals(MKDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(base + "/mangakatana/manga/glass-city", detail.getStringExtra("url"));
        }
    }

    @Test
    public void searchListsTheMatchesAndAnEmptyQuerySearchesNothing() {
        MKMainActivity main = openDrawerEntry(R.id.nav_search);
        SearchView search = main.findViewById(R.id.search);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        View progress = main.findViewById(R.id.progressBar);

        search.setQuery("night runner", true);
        waitUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Night Runner"), titles(list));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(base + "/mangakatana/manga/night-runner", nextStarted(main).getStringExtra("url"));

        // a new search clears the list at once; an empty one must leave it as it is
        search.setQuery("", true);
        waitUntil(() -> true);
        assertEquals(Arrays.asList("Night Runner"), titles(list));
    }

    @Test
    public void eachFilterSpinnerReloadsTheListWithItsChoice() {
        // spinner, position chosen (config filter lists), what the stand-in then lists on page 1
        Object[][] cases = {
                {R.id.spinnerGenres, 1, Arrays.asList("Night Runner")},                // action
                {R.id.spinnerStatus, 1, Arrays.asList("Glass City", "Cloud Bakery")},  // ongoing
                {R.id.spinnerOrderby, 2, Arrays.asList("Cloud Bakery", "Glass City")}, // A-Z
                {R.id.spinnerChapter, 2, Arrays.asList("Glass City")},                 // 3+ chapters
        };
        for (Object[] c : cases) {
            MKMainActivity main = openDrawerEntry(R.id.nav_filter_mk);
            RecyclerView list = waitForItems(main.findViewById(R.id.recyclerView));
            assertEquals(Arrays.asList("Glass City", "Night Runner"), titles(list));
            Spinner spinner = main.findViewById((Integer) c[0]);
            spinner.setSelection((Integer) c[1]);
            assertShows(c[2], list);
        }
    }

    @Test
    public void detailOpenedFromTheListShowsTheMangaAndOpensAChapter() {
        MKMainActivity main = openDrawerEntry(R.id.nav_latest_mk);
        RecyclerView list = waitForItems(main.findViewById(R.id.recyclerView));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        MKDetailActivity detail = start(MKDetailActivity.class, nextStarted(main));
        View chapters = detail.findViewById(R.id.gotoepisodes);
        waitUntil(() -> chapters.getVisibility() == View.VISIBLE);
        assertEquals("Glass City", ((TextView) detail.findViewById(R.id.tvItem)).getText().toString());
        assertEquals("A city made of glass.", ((TextView) detail.findViewById(R.id.tvSum)).getText().toString().trim());

        chapters.performClick();
        ListView names = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(Arrays.asList("Chapter 3", "Chapter 2", "Chapter 1"),
                Arrays.asList(names.getItemAtPosition(0), names.getItemAtPosition(1), names.getItemAtPosition(2)));
        names.performItemClick(names.getAdapter().getView(1, null, names), 1, names.getItemIdAtPosition(1));

        AnimeData stored = new Gson().fromJson(context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE).getString("DETAIL_MK", ""), AnimeData.class);
        assertEquals("Glass City", stored.name);
        assertEquals(3, stored.episodes.size());
        Intent reader = nextStarted(detail);
        assertEquals(MKWebActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(base + "/mangakatana/chapter/glass-city/2", reader.getStringExtra("url"));
    }

    private MKMainActivity openDrawerEntry(int id) {
        MKMainActivity main = start(MKMainActivity.class, new Intent(context, MKMainActivity.class));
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
