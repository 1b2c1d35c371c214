// Stand-in for Firebase Cloud Messaging's queue kept in SharedPreferences, under the name the
// project's messaging/Zjho.java uses: tFCX() loads it from one key (items joined by a separator),
// scBg() adds an item at the end and saves on the given executor, jIuf() peeks at the first item.
package com.google.firebase.messaging;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

final class HOG3 {
    private final ArrayDeque<String> items = new ArrayDeque<>();
    private final SharedPreferences preferences;
    private final String key;
    private final String separator;
    private final Executor executor;

    private HOG3(SharedPreferences preferences, String key, String separator, Executor executor) {
        this.preferences = preferences;
        this.key = key;
        this.separator = separator;
        this.executor = executor;
    }

    static HOG3 tFCX(SharedPreferences preferences, String key, String separator, Executor executor) {
        HOG3 queue = new HOG3(preferences, key, separator, executor);
        String saved = preferences.getString(key, "");
        if (!saved.isEmpty()) {
            queue.items.addAll(Arrays.asList(saved.split(Pattern.quote(separator))));
        }
        return queue;
    }

    /**
     * An empty item, or one holding the separator, could not be read back, so it is not added.
     */
    synchronized boolean scBg(String item) {
        if (item.isEmpty() || item.contains(separator)) {
            return false;
        }
        items.add(item);
        executor.execute(this::save);
        return true;
    }

    synchronized String jIuf() {
        return items.peek();
    }

    private synchronized void save() {
        preferences.edit().putString(key, TextUtils.join(separator, items)).commit();
    }
}
