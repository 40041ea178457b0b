package com.peldeto.mym.host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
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

    /**
     * The next screen started of that class (null: one that names no class, as the browser's page), passing
     * over the others started before it; fails after 30 s naming them and the requests received.
     */
    public static Intent started(String className, Supplier<?> requests) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> others = new ArrayList<>();
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                String name = next.getComponent() == null ? null : next.getComponent().getClassName();
                if (className == null ? name == null : className.equals(name)) {
                    return next;
                }
                others.add(next);
            }
            Thread.sleep(100);
        }
        fail("not started: " + className + "; started: " + others + "; requests: " + requests.get());
        return null;
    }
}
