// Stand-in for Firebase Instance ID (firebase-iid): one token per install, made once from a random
// UUID and kept in the app's SharedPreferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFS = "com.google.firebase.iid";
    private static final String TOKEN = "token";
    private static Context appContext;

    private final SharedPreferences prefs;

    private FirebaseInstanceId(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The real SDK takes the application context from its start-up provider; here
     * FirebaseMessagingService hands it in when it is created.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static FirebaseInstanceId getInstance() {
        if (appContext == null) {
            throw new IllegalStateException("FirebaseInstanceId is not initialized in this process");
        }
        return new FirebaseInstanceId(appContext);
    }

    public String getToken() {
        String token = prefs.getString(TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(TOKEN, token).apply();
        }
        return token;
    }
}
