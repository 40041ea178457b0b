/*
 * Checks that ConfigurationDateMonth reads the month from the reply's system.datetime entry and
 * returns it under the signal name given to its constructor.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The month taken from the head unit's date and time. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationDateMonthTest {

    @Test
    public void aDateInMarchGivesMonth3() {
        ConfigurationDateMonth api = new ConfigurationDateMonth("CEA.Configuration.DateMonth", null, null);
        Map<String, Object> reply = new HashMap<>();
        reply.put("system.datetime", "2021-03-04T05:06:07Z");

        // assertEquals compares Integer 3 with the returned Object by equals, so the month must
        // come back as an Integer, not as a Long or a String.
        assertEquals(3, api.parseResult(reply).get("CEA.Configuration.DateMonth"));
    }
}
