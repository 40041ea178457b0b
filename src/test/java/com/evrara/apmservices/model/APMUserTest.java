/*
 * Checks a user built from a field map that holds only credentials. Updating it from a server
 * answer fills in the balance and token, the status stays at -1 because the answer carries none,
 * and toString prints neither the password nor the token.
 */
package com.evrara.apmservices.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user built from the connection fields, then merged with the server's answer, and as logs print it. */
@RunWith(RobolectricTestRunner.class)
public class APMUserTest {

    @Test
    public void aUserFromFieldsWithoutBalanceTakesTheAnswerAndPrintsNoSecret() throws Exception {
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("email", "a@b.fr");
        fields.put("password", "pass-1");
        APMUser user = APMUser.userFromHashMap(fields);

        // The balance arrives as the string "120" and is read back as the Integer 120, so the
        // update converts numeric strings.
        user.updateWithJSONObject(new JSONObject("{\"userToken\":\"tok-1\",\"userBalance\":\"120\"}"));

        assertEquals(Integer.valueOf(120), user.getUserBalance());
        assertEquals(Integer.valueOf(-1), user.getStatus());
        // Passing toString as the failure message shows the printed user whenever a secret shows
        // up in it.
        assertFalse(user.toString(), user.toString().contains("pass-1") || user.toString().contains("tok-1"));
    }
}
