/*
 * A test helper that keeps one shop server at a time in a static field. start launches it on a
 * free port and publishes its address in the gounanzhen.server property; stop shuts it down and
 * needs a prior start. waitFor polls a condition while pumping the main looper.
 */
package com.app.gounanzhen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** Starts the shop server stand-in for a test and points the app's requests at it. */
final class Shop {
    static HttpServer server;

    static String start() throws Exception {
        // Port 0 lets the system choose a free port, and the port actually bound is read back
        // below.
        server = ShopServer.start(0);
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("gounanzhen.server", address);
        return address;
    }

    static void stop() {
        server.stop(0);
    }

    /** Runs the main looper until condition holds; fails after 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Timeout of 10_000 ms from the first call.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling before each check runs callbacks already posted, and the 20 ms sleep gives
            // background requests time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
