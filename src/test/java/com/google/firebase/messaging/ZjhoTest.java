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
public class ZjhoTest {

    @Test
    public void topicOperationsAreKeptInOrderForANewInstance() {
        Context context = RuntimeEnvironment.getApplication();
        Executor direct = Runnable::run;
        Zjho first = Zjho.L4v3(context, direct);
        assertTrue(first.ABr4(FNBP.L4v3("S!news")));
        assertTrue(first.ABr4(FNBP.L4v3("U!sports")));

        // The cached instance is gone (as after collection): the next one reads the stored queue.
        ReflectionHelpers.setStaticField(Zjho.class, "ABr4", null);
        Zjho next = Zjho.L4v3(context, direct);
        assertNotSame(first, next);
        assertEquals("S!news", next.qRKb().jIuf());
        assertEquals("S!news,U!sports", context.getSharedPreferences("com.google.android.gms.appid", 0)
                .getString("topic_operation_queue", ""));
    }
}
