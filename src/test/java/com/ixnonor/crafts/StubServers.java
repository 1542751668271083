package com.ixnonor.crafts;

import stubserver.StubServer;

/** Starts the stand-in web server once per test JVM, on the ports the app's URLs use. */
public final class StubServers {

    private StubServers() {
    }

    public static synchronized void start() {
        // Robolectric loads test classes once per sandbox: the guard lives in the JVM's properties.
        if (System.getProperty("stubserver.running") != null) return;
        try {
            StubServer.start(80, 443, System.getProperty("stubserver.keystore"), "changeit".toCharArray());
            System.setProperty("stubserver.running", "true");
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }
}
