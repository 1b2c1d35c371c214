// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId; the project's
// iid/CommandHandler.java calls members the served jars do not have): one shared instance holding a
// random instance id and the token last synced for it. reset() gives a new id and no token, sync()
// a fresh token. There is no Firebase server: the token is made here.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private String id = UUID.randomUUID().toString();
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    synchronized void reset() {
        id = UUID.randomUUID().toString();
        token = null;
    }

    synchronized void sync() {
        token = UUID.randomUUID().toString();
    }
}
