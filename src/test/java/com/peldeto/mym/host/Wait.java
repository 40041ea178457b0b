package com.peldeto.mym.host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Waits for work the screens hand to background threads. */
public final class Wait {

    private Wait() {
    }

    /**
     * Idles the main looper until condition holds, sleeping 100 ms between rounds, up to 30 s; fails
     * if it never holds.
     */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, () -> "");
    }

    /** As waitFor(condition), naming state (e.g. the requests received) if it fails. */
    public static void waitFor(BooleanSupplier condition, Supplier<?> state) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.interrupted(); // the app's coroutines may interrupt the test thread: keep waiting
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // as above
            }
        }
        fail("not reached in 30 s " + state.get());
    }
}
