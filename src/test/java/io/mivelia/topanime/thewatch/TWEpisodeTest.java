package io.mivelia.topanime.thewatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.mivelia.topanime.AppTestBase;
import io.mivelia.topanime.R;
import io.mivelia.topanime.thewatch.activity.TWDetailActivity;
import io.mivelia.topanime.thewatch.activity.TWEpisodeActivity;
import io.mivelia.topanime.thewatch.activity.TWWebActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Job 6 for thewatch: TWEpisodeActivity opened by a click on the detail screen's episodes button. */
public class TWEpisodeTest extends AppTestBase {

    private TWEpisodeActivity openFromDetail() {
        TWDetailActivity detail = start(TWDetailActivity.class,
                new Intent(context, TWDetailActivity.class).putExtra("url", base + "/thewatch/anime/moon-guard"));
        View button = detail.findViewById(R.id.gotoepisodes);
        waitUntil(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        return start(TWEpisodeActivity.class, nextStarted(detail));
    }

    private static TextView name(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvName);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(name(list, i).getText().toString());
        }
        return names;
    }

    @Test
    public void clickedEpisodeIsMarkedWatchedOpensThePlayerAndStaysWatched() throws Exception {
        storeConfig("");
        TWEpisodeActivity episodes = openFromDetail();
        RecyclerView list = waitForItems(episodes.findViewById(R.id.recyclerView));
        assertEquals(Arrays.asList("Episode 1", "Episode 2", "Episode 3"), names(list));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        int accent = context.getColor(R.color.colorAccent);
        assertEquals(accent, name(waitForItems(list), 1).getCurrentTextColor());
        Intent play = nextStarted(episodes);
        assertEquals(TWWebActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(base + "/thewatch/watch/moon-guard/2", play.getStringExtra("url"));
        assertNotNull(context.getPackageManager().resolveActivity(play, 0));

        RecyclerView again = waitForItems(openFromDetail().findViewById(R.id.recyclerView));
        assertEquals(accent, name(again, 1).getCurrentTextColor());
        assertEquals(context.getColor(R.color.colorWhite), name(again, 0).getCurrentTextColor());
    }

    @Test
    public void swapReversesTheOrder() throws Exception {
        storeConfig("");
        TWEpisodeActivity episodes = openFromDetail();
        RecyclerView list = waitForItems(episodes.findViewById(R.id.recyclerView));
        shadowOf(episodes).clickMenuItem(R.id.swap_item);
        assertEquals(Arrays.asList("Episode 3", "Episode 2", "Episode 1"), names(waitForItems(list)));
    }
}
