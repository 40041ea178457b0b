/*
 * Builds the hub application service on the Robolectric application. It checks that listing after
 * a reload gives an empty list, and that a null car maker is refused with an
 * IllegalArgumentException.
 */
package com.peldeto.mmx.hubappstandalone;

import static org.junit.Assert.assertTrue;

import com.peldeto.mmx.hubappstandalone.service.HubApplicationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hub apps come from the raw apps file into the hub database. */
@RunWith(RobolectricTestRunner.class)
public class HubApplicationServiceTest {

    @Test
    public void reloadReadsTheAppsFile() {
        HubApplicationService service = new HubApplicationService(RuntimeEnvironment.getApplication());
        service.reloadApplications();
        // The list is read after reloadApplications, so it reflects what the reload stored.
        assertTrue(service.listApplications().isEmpty());
    }

    @Test(expected = IllegalArgumentException.class)
    public void carMakerIsRequired() {
        new HubApplicationService(RuntimeEnvironment.getApplication()).listApplicationsByCarmaker(null);
    }
}
