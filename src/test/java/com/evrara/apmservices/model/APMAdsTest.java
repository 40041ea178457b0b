/*
 * Checks that an ads model built from a JSON reply survives a round trip through
 * APMServicesUtils.store and load under one key, with its count and each ad's fields intact.
 */
package com.evrara.apmservices.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evrara.apmservices.utils.APMServicesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ads of a server reply, kept in a private file as the SDK keeps its models. */
@RunWith(RobolectricTestRunner.class)
public class APMAdsTest {

    @Test
    public void storedAdsAreLoadedBackWithTheirFields() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        APMAds ads = new APMAds();
        ads.initWithJSONObject(new JSONObject("{\"ads\":[{\"id\":\"ad-1\",\"title\":\"Car wash\"}]}"));

        APMServicesUtils.store(app, "ads", ads, 0);
        // The same "ads" key is used for store and load, and the loaded value comes back untyped,
        // so it has to be cast to APMAds.
        APMAds read = (APMAds) APMServicesUtils.load(app, "ads");

        // The reply's array has one element, so the size is 1, and get(0) yields that ad, whose
        // title field is read with getString.
        assertEquals(1, read.size());
        assertEquals("Car wash", read.get(0).getString("title"));
    }
}
