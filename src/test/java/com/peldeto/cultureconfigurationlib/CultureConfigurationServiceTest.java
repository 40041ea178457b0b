/*
 * Checks the culture configuration service on the Robolectric application. It covers saving and
 * reloading a culture, the saved culture's site code and its country's languages, the current
 * Locale, the exception for an unknown country, and conversion back from miles with the matching
 * speed unit.
 */
package com.peldeto.cultureconfigurationlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldeto.cultureconfigurationlib.exceptions.NoCountrySpecificationException;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

/** Cultures come from the raw cultures file; the chosen one is saved with its site code. */
@RunWith(RobolectricTestRunner.class)
public class CultureConfigurationServiceTest {

    @Test
    public void savedCultureKeepsSiteCodeAndSetsLocale() {
        CultureConfigurationService service = new CultureConfigurationService(RuntimeEnvironment.getApplication());
        // The culture is saved as iw_BE but read back as he_BE. That read-back value is what
        // loadCultureFile receives before the site code and languages are queried.
        service.saveCulture("iw_BE");
        service.loadCultureFile(service.getSavedCulture());

        assertEquals("he_BE", service.getSavedCulture());
        assertEquals("BE", service.getSiteCode());
        // The languages are those of the BE site, fr_BE and nl_BE in that order. They do not
        // include the saved he_BE.
        assertEquals(Arrays.asList("fr_BE", "nl_BE"), service.getAvailableLanguageForSavedCountry());
        assertEquals(new Locale("he", "BE"), CultureConfigurationContext.getInstance().getCurrentLocale());
    }

    @Test(expected = NoCountrySpecificationException.class)
    public void unknownCountryHasNoSiteCode() throws Exception {
        // ZZ matches no country known to the service, so NoCountrySpecificationException is
        // expected.
        new CultureConfigurationService(RuntimeEnvironment.getApplication()).getSiteCodeForCountry("ZZ");
    }

    @Test
    public void milesConvertBackToKilometres() {
        CultureConfigurationService service = new CultureConfigurationService(RuntimeEnvironment.getApplication());
        service.setUnitDistance(com.peldeto.cultureconfigurationlib.bo.Unit.MI);
        // 10 miles give about 16.09 kilometres (10 × 1.609), checked to within 0.01. With MI as
        // the distance unit, the average speed unit is MPH.
        assertEquals(16.09f, service.getUnconvertedDistance(10f), 0.01f);
        assertTrue(service.getAverageSpeedUnit() == com.peldeto.cultureconfigurationlib.bo.Unit.MPH);
    }
}
