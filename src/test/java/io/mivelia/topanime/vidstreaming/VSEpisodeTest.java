package io.mivelia.topanime.vidstreaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.mivelia.topanime.AppTestBase;
import io.mivelia.topanime.R;
import io.mivelia.topanime.vidstreaming.activity.VSDetailActivity;
import io.mivelia.topanime.vidstreaming.activity.VSEpisodeActivity;
import io.mivelia.topanime.vidstreaming.activity.VSWebActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Job 6 for vidstreaming: VSEpisodeActivity opened by a click on the detail screen's episodes button. */
public class VSEpisodeTest extends AppTestBase {

    private VSEpisodeActivity openFromDetail() {
        VSDetailActivity detail = start(VSDetailActivity.class,
                new Intent(context, VSDetailActivity.class).putExtra("url", base + "/vidstreaming/anime/river-song"));
        View button = detail.findViewById(R.id.gotoepisodes);
        waitUntil(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        return start(VSEpisodeActivity.class, nextStarted(detail));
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
        VSEpisodeActivity episodes = openFromDetail();
        RecyclerView list = waitForItems(episodes.findViewById(R.id.recyclerView));
        assertEquals(Arrays.asList("Episode 1", "Episode 2", "Episode 3"), names(list));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        int accent = context.getColor(R.color.colorAccent);
        assertEquals(accent, name(waitForItems(list), 1).getCurrentTextColor());
        Intent play = nextStarted(episodes);
        assertEquals(VSWebActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(base + "/vidstreaming/watch/river-song/2", play.getStringExtra("url"));
        assertNotNull(context.getPackageManager().resolveActivity(play, 0));
        assertTrue(fetch(play.getStringExtra("url")).contains("anime_muti_link"));

        RecyclerView again = waitForItems(openFromDetail().findViewById(R.id.recyclerView));
        assertEquals(accent, name(again, 1).getCurrentTextColor());
        assertEquals(context.getColor(R.color.colorWhite), name(again, 0).getCurrentTextColor());
    }

    @Test
    public void swapReversesTheOrder() throws Exception {
        storeConfig("");
        VSEpisodeActivity episodes = openFromDetail();
        RecyclerView list = waitForItems(episodes.findViewById(R.id.recyclerView));
        shadowOf(episodes).clickMenuItem(R.id.swap_item);
        assertEquals(Arrays.asList("Episode 3", "Episode 2", "Episode 1"), names(waitForItems(list)));
    }
}
