/*
 * Checks that BackwardCompatibilityV2.start moves an O2C value from the shared V2 preferences into
 * the V1 preferences passed to it. The test seeds one dongle VIN in V2, starts the move, and then
 * polls, so it does not assume that start finishes before it returns.
 */
package com.obreno.mmx.o2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import com.obreno.mmx.o2c.data.BackwardCompatibilityV2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The O2C values stored by the V2 library move back to the V1 preferences. */
@RunWith(RobolectricTestRunner.class)
public class BackwardCompatibilityV2Test {

    @Test
    public void dongleVinMovesFromV2ToV1() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences v2 = app.getSharedPreferences("APPLICATION_PIMS_FOUNDATION_PREF", Context.MODE_PRIVATE);
        SharedPreferences v1 = app.getSharedPreferences("O2C_V1", Context.MODE_PRIVATE);
        v2.edit().putString("O2C_DONGLE_VIN", "VF3ABC").commit();

        new BackwardCompatibilityV2().start(app, v1);
        // Polls at most 300 times, 100 ms apart (about 30 seconds), and stops as soon as the key
        // is gone from V2.
        for (int i = 0; i < 300 && v2.contains("O2C_DONGLE_VIN"); i++) Thread.sleep(100);

        assertEquals("VF3ABC", v1.getString("O2C_DONGLE_VIN", null));
        assertFalse(v2.contains("O2C_DONGLE_VIN"));
        assertFalse(v1.contains("O2C_VEHICLE_INFORMATION"));
    }
}
