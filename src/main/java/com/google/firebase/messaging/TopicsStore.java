/*
 * Keeps one shared store of pending topic operations, held in the "com.google.android.gms.appid"
 * preferences. getInstance reuses the live store or builds one and loads its queue before
 * returning it. Operations go in as their serialize() text, and getNextTopicOperation turns the
 * queue's peeked head back into a TopicOperation.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

final class TopicsStore {
    /**
     * Held weakly, so an unused store can be collected; the next getInstance then rebuilds it from
     * the stored preferences.
     */
    private static WeakReference<TopicsStore> topicsStoreWeakReference;
    private final Executor syncExecutor;
    private final SharedPreferences sharedPreferences;
    private SharedPreferencesQueue topicOperationsQueue;

    private TopicsStore(SharedPreferences preferences, Executor executor) {
        this.syncExecutor = executor;
        this.sharedPreferences = preferences;
    }

    /**
     * Static synchronized, so two threads racing here cannot create two stores over the same
     * queue.
     */
    public static synchronized TopicsStore getInstance(Context context, Executor executor) {
        TopicsStore topicsStore = null;
        if (topicsStoreWeakReference != null) {
            topicsStore = topicsStoreWeakReference.get();
        }
        if (topicsStore == null) {
            topicsStore = new TopicsStore(context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE), executor);
            // The queue is loaded before the instance is published, so topicOperationsQueue is never seen null.
            topicsStore.initTopicOperationsQueue();
            topicsStoreWeakReference = new WeakReference<>(topicsStore);
        }
        return topicsStore;
    }

    private final synchronized void initTopicOperationsQueue() {
        // Items are separated by "," and the queue is given the store's executor.
        this.topicOperationsQueue = SharedPreferencesQueue.createInstance(this.sharedPreferences, "topic_operation_queue", ",", this.syncExecutor);
    }

    /**
     * Operations are stored in their serialize() form in "topic_operation_queue".
     */
    final synchronized boolean addTopicOperation(TopicOperation topicOperation) {
        return this.topicOperationsQueue.add(topicOperation.serialize());
    }

    final synchronized TopicOperation getNextTopicOperation() {
        return TopicOperation.from(this.topicOperationsQueue.peek());
    }
}
