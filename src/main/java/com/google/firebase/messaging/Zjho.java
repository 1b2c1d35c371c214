package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

final class Zjho {
    /**
     * Weak, so the shared instance can be collected; the next call then builds a fresh one.
     */
    private static WeakReference<Zjho> ABr4;
    private final Executor tFCX;
    private final SharedPreferences L4v3;
    private HOG3 qRKb;

    private Zjho(SharedPreferences preferences, Executor executor) {
        this.tFCX = executor;
        this.L4v3 = preferences;
    }

    /**
     * Synchronized so concurrent callers get one instance. While the cached instance lives, the
     * executor passed here is ignored.
     */
    public static synchronized Zjho L4v3(Context context, Executor executor) {
        Zjho fcmSharedPrefs = null;
        if (ABr4 != null) {
            fcmSharedPrefs = ABr4.get();
        }
        if (fcmSharedPrefs == null) {
            fcmSharedPrefs = new Zjho(context.getSharedPreferences("com.google.android.gms.appid", 0), executor);
            // The queue is loaded before the instance is published, so qRKb is never seen null.
            fcmSharedPrefs.tFCX();
            ABr4 = new WeakReference<>(fcmSharedPrefs);
        }
        return fcmSharedPrefs;
    }

    private final synchronized void tFCX() {
        this.qRKb = HOG3.tFCX(this.L4v3, "topic_operation_queue", ",", this.tFCX);
    }

    /**
     * Operations are stored in their jIuf() form in "topic_operation_queue".
     */
    final synchronized boolean ABr4(FNBP topicOperation) {
        return this.qRKb.scBg(topicOperation.jIuf());
    }

    final synchronized FNBP qRKb() {
        return FNBP.L4v3(this.qRKb.jIuf());
    }
}
