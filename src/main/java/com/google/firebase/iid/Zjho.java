package com.google.firebase.iid;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import support.AsyncResult;
import support.AsyncResults;

class Zjho implements L4v3 {
  private final ExecutorService L4v3;

  Zjho(ExecutorService executorService) {
    this.L4v3 = executorService;
  }

  /**
   * Only the CMD extra is read. "RST" and "RST_FULL" both call kLaK(), "SYNC" calls RAnv(), and a
   * missing or other command does nothing.
   */
  private static int tFCX(Intent intent) {
    String command = intent.getStringExtra("CMD");
    if (command != null) {
      // Level 3 is Log.DEBUG, so the extras are only turned into text when debug logging is on for
      // this tag.
      if (Log.isLoggable("FirebaseInstanceId", 3)) {
        Bundle extras = intent.getExtras();
        String extrasText = String.valueOf(extras);
        // The 21 covers "Received command: " (18 chars) plus " - " (3).
        StringBuilder msg = new StringBuilder(21 + String.valueOf(command).length() + extrasText.length());
        msg.append("Received command: ");
        msg.append(command);
        msg.append(" - ");
        msg.append(extrasText);
        Log.d("FirebaseInstanceId", msg.toString());
      }
      if ("RST".equals(command) || "RST_FULL".equals(command)) {
        FirebaseInstanceId.getInstance().kLaK();
      } else if ("SYNC".equals(command)) {
        FirebaseInstanceId.getInstance().RAnv();
      }
    }
    // The result is always -1, whatever the command.
    return -1;
  }

  @Override
  public AsyncResult<Integer> L4v3(final Intent intent) {
    return AsyncResults.call(this.L4v3, new Callable<Integer>() {

      @Override
      public Integer call() throws Exception {
        return tFCX(intent);
      }
    });
  }
}
