/*
 * Starts MyFirebaseMessagingService under Robolectric with an intent carrying "from" and "title"
 * extras. ShadowLog must then hold exactly two lines under the service's tag: the sender, and a
 * payload holding only the title.
 */
package io.mivelia.topanime.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void aReceivedMessageIsLoggedWithItsSenderAndData() {
        Intent intent = new Intent().putExtra("from", "/topics/news").putExtra("title", "New episode");
        // create() then startCommand(0, 1) delivers the intent through onStartCommand with flags 0
        // and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MyFirebaseMsgService");
        assertEquals(2, logs.size());
        assertEquals("From: /topics/news", logs.get(0).msg);
        assertEquals("Message data payload: {title=New episode}", logs.get(1).msg);
    }
}
