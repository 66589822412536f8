package com.torrazo.emojikingdom;

/**
 * The app as the tests and the start host it (robolectric.properties): before MyApplication starts,
 * the server stand-in is up and the app is pointed at it, as a device finds its server already running.
 */
public class HostedApplication extends MyApplication {
    @Override
    public void onCreate() {
        try {
            AppHost.server();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
