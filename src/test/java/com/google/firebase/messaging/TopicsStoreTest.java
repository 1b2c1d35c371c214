/*
 * Checks that queued topic operations outlive the cached TopicsStore: a fresh instance reads them
 * back from shared preferences in the order they were added.
 */
package com.google.firebase.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TopicsStoreTest {

    @Test
    public void topicOperationsAreKeptInOrderForANewInstance() {
        Context context = RuntimeEnvironment.getApplication();
        // Runs every task on the calling thread, so each queue write has finished before the next
        // line runs.
        Executor direct = Runnable::run;
        TopicsStore first = TopicsStore.getInstance(context, direct);
        assertTrue(first.addTopicOperation(TopicOperation.from("S!news")));
        assertTrue(first.addTopicOperation(TopicOperation.from("U!sports")));

        // The cached instance is gone (as after collection): the next one reads the stored queue.
        ReflectionHelpers.setStaticField(TopicsStore.class, "topicsStoreWeakReference", null);
        TopicsStore next = TopicsStore.getInstance(context, direct);
        assertNotSame(first, next);
        assertEquals("S!news", next.getNextTopicOperation().serialize());
        // The stored queue joins the serialized operations with commas, oldest first.
        // getNextTopicOperation above only reads the head, because both entries are still stored
        // afterwards.
        assertEquals("S!news,U!sports", context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                .getString("topic_operation_queue", ""));
    }
}
