// Stand-in for Firebase Instance ID's command handler interface, the one the project's
// iid/CommandHandler.java implements: handles an incoming command Intent, giving an int result later.
package com.google.firebase.iid;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

interface IntentHandler {
    Task<Integer> handle(Intent intent);
}
