// Stand-in for the Intercom messaging SDK (no messaging service here): keeps the keys and user state
// and logs each call; displayMessenger shows no UI.
package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;

public class Intercom {

    private static final String TAG = "Intercom";

    private static Intercom client;

    private final String appId;
    private boolean registered;
    private int bottomPadding;

    private Intercom(String appId) {
        this.appId = appId;
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        client = new Intercom(appId);
        Log.i(TAG, "initialized for app " + appId);
    }

    /** Throws IllegalStateException until initialize has been called. */
    public static synchronized Intercom client() {
        if (client == null) throw new IllegalStateException("Intercom.initialize must be called before Intercom.client()");
        return client;
    }

    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    public void registerUnidentifiedUser() {
        registered = true;
        Log.i(TAG, "unidentified user registered for app " + appId);
    }

    public void logout() {
        registered = false;
        Log.i(TAG, "user logged out");
    }

    public void displayMessenger() {
        Log.i(TAG, "messenger requested (no messenger here), user registered: " + registered
                + ", bottom padding: " + bottomPadding);
    }
}
