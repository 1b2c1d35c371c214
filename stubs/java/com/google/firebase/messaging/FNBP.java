// Stand-in for Firebase Cloud Messaging's topic operation, under the name the project's
// messaging/Zjho.java uses: an operation known by its string form, jIuf(); L4v3() reads one back
// from that form (none from null, as an empty queue gives).
package com.google.firebase.messaging;

final class FNBP {
    private final String form;

    private FNBP(String form) {
        this.form = form;
    }

    static FNBP L4v3(String form) {
        return form == null ? null : new FNBP(form);
    }

    String jIuf() {
        return form;
    }
}
