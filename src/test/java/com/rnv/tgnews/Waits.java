/*
 * Both overloads share one loop: check the condition, fail once 30 s have passed, idle the main
 * looper, sleep 10 ms. A condition already true returns at once, without idling.
 */
package com.rnv.tgnews;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper (Volley delivers the server replacement's replies through it) until a condition holds. */
public final class Waits {
    private Waits() {
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor("the condition", done);
    }

    /** Fails after 30 s without the condition. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            // Reached only while the condition is still false.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
