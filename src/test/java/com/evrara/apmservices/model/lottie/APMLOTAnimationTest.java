/*
 * Checks that an image resource's raw bytes are written into its JSON form as Base64 text.
 */
package com.evrara.apmservices.model.lottie;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A resource written as JSON. */
@RunWith(RobolectricTestRunner.class)
public class APMLOTAnimationTest {

    @Test
    public void loadedImageBytesAreWrittenAsBase64() throws Exception {
        APMLOTAnimation animation = new APMLOTAnimation();
        animation.type = APMLOTAnimation.APM_EXTERNAL_RES_TYPE_IMAGE;
        animation.dataImage = new byte[]{1, 2, 3};

        // Parsing the serialized string again checks the value as it would be sent, not the object
        // held in memory.
        JSONObject json = new JSONObject(animation.toJSONObject().toString());

        // The bytes 1, 2 and 3 make 24 bits, exactly one four-character Base64 group, so the
        // expected text has no padding.
        assertEquals("AQID", json.getString(APMLOTAnimation.APM_K_EXTERNAL_RES_DATA_IMAGE));
    }
}
