package io.mivelia.topanime.thewatch;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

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

    /** The one-column lists show their rows as episode items (tvName). */
    private static List<String> names(RecyclerView list) {
        return texts(list, R.id.tvName);
    }

    @Test
    public void listsLoadTheirPageRestartOnRefreshAndOpenTheDetail() throws Exception {
        storeConfig("");
        TWMainActivity main = start(TWMainActivity.class, new Intent());
        // the main screen's start destination lists the subbed titles
        assertEquals(Arrays.asList("Moon Guard"), names(listOf(currentFragment(main))));

        Object[][] lists = {
                {R.id.nav_subbed, TWSubbedFragment.class, Arrays.asList("Moon Guard"), "moon-guard"},
                {R.id.nav_dubbed, TWDubbedFragment.class, Arrays.asList("Cafe Corner"), "cafe-corner"},
                {R.id.nav_cartoon, TWCartoonFragment.class, Arrays.asList("Paper Cats"), "paper-cats"},
                {R.id.nav_ongoing_popular, TWOngoingFragment.class, Arrays.asList("Moon Guard", "Paper Cats"), "moon-guard"}};
        for (Object[] l : lists) {
            Fragment f = openDrawer(main, (int) l[0], (Class<?>) l[1]);
            RecyclerView list = listOf(f);
            assertEquals(l[2], names(list));
            list.getChildAt(0).performClick();
            assertStarted(main, TWDetailActivity.class, base + "/thewatch/anime/" + l[3]);

            loadFinished(f);
            pullToRefresh(list);
            assertEquals(0, list.getAdapter().getItemCount());
            loadFinished(f);
            assertEquals(l[2], names(waitForItems(list)));
        }
    }

    @Test
    public void searchListsMatchesOpensTheDetailAndIgnoresABlankQuery() throws Exception {
        storeConfig("");
        Fragment f = openDrawer(start(TWMainActivity.class, new Intent()), R.id.nav_search, TWSearchFragment.class);
        assertSearchFinds(f, " cafe ", Arrays.asList("Cafe Corner"), TWDetailActivity.class,
                base + "/thewatch/anime/cafe-corner");
    }

    @Test
    public void genresListTheSiteGenresAndAGenreScreenListsItsAnime() throws Exception {
        storeConfig("");
        TWMainActivity main = start(TWMainActivity.class, new Intent());
        Fragment f = openDrawer(main, R.id.nav_genres_tw, TWGenresFragment.class);
        RecyclerView genres = listOf(f);
        assertEquals(Arrays.asList("Action", "Comedy", "Drama", "Fantasy", "Romance"), names(genres));

        genres.getChildAt(1).performClick();
        Intent open = assertStarted(main, TWGenresActivity.class, base + "/thewatch/genre/comedy");
        assertEquals("Comedy", open.getStringExtra("title"));

        TWGenresActivity genre = start(TWGenresActivity.class, open);
        assertEquals("Comedy", ((TextView) genre.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView list = waitForItems(genre.findViewById(R.id.recyclerView));
        assertEquals(Arrays.asList("Cafe Corner", "Paper Cats"), names(list));
        list.getChildAt(1).performClick();
        assertStarted(genre, TWDetailActivity.class, base + "/thewatch/anime/paper-cats");
    }
}
