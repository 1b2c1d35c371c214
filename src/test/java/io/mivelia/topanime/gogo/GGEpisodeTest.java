package io.mivelia.topanime.gogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.mivelia.topanime.AppTestBase;
import io.mivelia.topanime.R;
import io.mivelia.topanime.gogo.activity.GGDetailActivity;
import io.mivelia.topanime.gogo.activity.GGEpisodeActivity;
import io.mivelia.topanime.gogo.activity.GGWebActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Job 6 for gogo: GGEpisodeActivity opened by a click on the detail screen's episodes button. */
public class GGEpisodeTest extends AppTestBase {

    private GGEpisodeActivity openFromDetail() {
        GGDetailActivity detail = start(GGDetailActivity.class,
                new Intent(context, GGDetailActivity.class).putExtra("url", base + "/gogo/anime/star-blade"));
        View button = detail.findViewById(R.id.gotoepisodes);
        waitUntil(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        return start(GGEpisodeActivity.class, nextStarted(detail));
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
        GGEpisodeActivity episodes = openFromDetail();
        RecyclerView list = waitForItems(episodes.findViewById(R.id.recyclerView));
        assertEquals(Arrays.asList("Episode 1", "Episode 2", "Episode 3"), names(list));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        int accent = context.getColor(R.color.colorAccent);
        assertEquals(accent, name(waitForItems(list), 1).getCurrentTextColor());
        Intent play = nextStarted(episodes);
        assertEquals(GGWebActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(base + "/gogo/watch/star-blade/2", play.getStringExtra("url"));
        assertNotNull(context.getPackageManager().resolveActivity(play, 0));

        RecyclerView again = waitForItems(openFromDetail().findViewById(R.id.recyclerView));
        assertEquals(accent, name(again, 1).getCurrentTextColor());
        assertEquals(context.getColor(R.color.colorWhite), name(again, 0).getCurrentTextColor());
    }

    @Test
    public void swapReversesTheOrder() throws Exception {
        storeConfig("");
        GGEpisodeActivity episodes = openFromDetail();
        RecyclerView list = waitForItems(episodes.findViewById(R.id.recyclerView));
        shadowOf(episodes).clickMenuItem(R.id.swap_item);
        assertEquals(Arrays.asList("Episode 3", "Episode 2", "Episode 1"), names(waitForItems(list)));
    }
}
