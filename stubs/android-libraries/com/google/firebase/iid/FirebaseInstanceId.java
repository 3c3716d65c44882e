package com.google.firebase.iid;

import java.util.UUID;

/**
 * STAND-IN for Firebase's FirebaseInstanceId: the served one is androidx-only and needs Google's
 * servers. The token is made on first use and kept for the life of the process.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
