// Stand-in for Firebase Cloud Messaging's topic operation, the one the project's
// messaging/TopicsStore.java uses: an operation known by its string form, serialize(); from() reads
// one back from that form (none from null, as an empty queue gives).
package com.google.firebase.messaging;

final class TopicOperation {
    private final String form;

    private TopicOperation(String form) {
        this.form = form;
    }

    static TopicOperation from(String form) {
        return form == null ? null : new TopicOperation(form);
    }

    String serialize() {
        return form;
    }
}
