// Stand-in for Firebase Instance ID's command handler interface, under the name the project's
// iid/Zjho.java implements: handles an incoming command Intent, giving an int result later.
package com.google.firebase.iid;

import android.content.Intent;

import support.AsyncResult;

interface L4v3 {
    AsyncResult<Integer> L4v3(Intent intent);
}
