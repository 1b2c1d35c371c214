/*
 * Feeds CommandHandler intents whose CMD extra names a command, then checks FirebaseInstanceId's
 * private id and token fields. A direct executor runs each command's work on the calling thread,
 * so its task has a result by the time getResult is called. The executor is shut down after every
 * test.
 */
package com.google.firebase.iid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;

import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.ExecutorService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandHandlerTest {
    private final ExecutorService executor = MoreExecutors.newDirectExecutorService();
    private final CommandHandler handler = new CommandHandler(executor);
    private final FirebaseInstanceId instance = FirebaseInstanceId.getInstance();

    @After
    public void stopExecutor() {
        executor.shutdownNow();
    }

    private int handle(String command) throws Exception {
        return handler.handle(new Intent().putExtra("CMD", command)).getResult();
    }

    @Test
    public void syncGivesATokenAndBothResetsGiveANewIdWithout() throws Exception {
        // Both resets run in turn on the same instance, so each pass first needs SYNC to produce a
        // token again. Each reset must return -1, change the id and leave the token null.
        for (String reset : new String[]{"RST", "RST_FULL"}) {
            assertEquals(-1, handle("SYNC"));
            String id = getField(instance, "id");
            assertNotNull(getField(instance, "token"));

            assertEquals(-1, handle(reset));
            assertNotEquals(reset, id, getField(instance, "id"));
            assertNull(reset, getField(instance, "token"));
        }
    }
}
