// Stand-in for Firebase Cloud Messaging's queue kept in SharedPreferences, the one the project's
// messaging/TopicsStore.java uses: createInstance() loads it from one key (items joined by a
// separator), add() puts an item at the end and saves on the given executor, peek() gives the first.
package com.google.firebase.messaging;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

final class SharedPreferencesQueue {
    private final ArrayDeque<String> items = new ArrayDeque<>();
    private final SharedPreferences preferences;
    private final String key;
    private final String separator;
    private final Executor executor;

    private SharedPreferencesQueue(SharedPreferences preferences, String key, String separator, Executor executor) {
        this.preferences = preferences;
        this.key = key;
        this.separator = separator;
        this.executor = executor;
    }

    static SharedPreferencesQueue createInstance(SharedPreferences preferences, String key, String separator, Executor executor) {
        SharedPreferencesQueue queue = new SharedPreferencesQueue(preferences, key, separator, executor);
        String saved = preferences.getString(key, "");
        if (!saved.isEmpty()) {
            queue.items.addAll(Arrays.asList(saved.split(Pattern.quote(separator))));
        }
        return queue;
    }

    /**
     * An empty item, or one holding the separator, could not be read back, so it is not added.
     */
    synchronized boolean add(String item) {
        if (item.isEmpty() || item.contains(separator)) {
            return false;
        }
        items.add(item);
        executor.execute(this::save);
        return true;
    }

    synchronized String peek() {
        return items.peek();
    }

    private synchronized void save() {
        preferences.edit().putString(key, TextUtils.join(separator, items)).commit();
    }
}
