package com.google.firebase.iid;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

class CommandHandler implements IntentHandler {
  private final ExecutorService executor;

  CommandHandler(ExecutorService executorService) {
    this.executor = executorService;
  }

  /**
   * Only the CMD extra is read. "RST" and "RST_FULL" both call reset(), "SYNC" calls sync(), and a
   * missing or other command does nothing.
   */
  private static int handleCommand(Intent intent) {
    String command = intent.getStringExtra("CMD");
    if (command != null) {
      // The extras are only turned into text when debug logging is on for this tag.
      if (Log.isLoggable("FirebaseInstanceId", Log.DEBUG)) {
        Log.d("FirebaseInstanceId", "Received command: " + command + " - " + intent.getExtras());
      }
      if ("RST".equals(command) || "RST_FULL".equals(command)) {
        FirebaseInstanceId.getInstance().reset();
      } else if ("SYNC".equals(command)) {
        FirebaseInstanceId.getInstance().sync();
      }
    }
    // The result is always -1, whatever the command.
    return -1;
  }

  @Override
  public Task<Integer> handle(final Intent intent) {
    return Tasks.call(this.executor, new Callable<Integer>() {

      @Override
      public Integer call() throws Exception {
        return handleCommand(intent);
      }
    });
  }
}
