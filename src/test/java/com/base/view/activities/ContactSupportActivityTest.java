/*
 * Sends the help menu's contact form and checks what reaches the back office through the request
 * store of the MakerServers instance. setUp starts the servers, saves the culture and lets the
 * application react to it. It then points the incident URL at localhost, signs in a named user,
 * and selects a car. Each test fills the title and comment, clicks send, and polls in 100 ms steps
 * for up to 300 rounds (about 30 seconds). Each round idles the main looper so callbacks from the
 * network threads can reach the screen. The second test removes the stored PIMS session first, so
 * the incident is still created but an error dialog follows the confirmation.
 */
package com.base.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.base.data.datasources.boModels.SettingsBO;
import com.base.view.fragments.UploadAttachmentSuccessFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The contact form of the help menu sends the signed-in user's request for the selected car, each value
 * in its field, then shows its confirmation; an empty form cannot be sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSupportActivityTest {

    private static final String EMAIL = "jane.doe@example.com";
    private static final String VIN = "VR1CONTACT0000001";

    private MakerServers servers;

    @Before
    public void setUp() throws Exception {
        // Started fresh for each test and stopped in tearDown; the incidents the screen sends are
        // read back from servers.store.
        servers = BackOffice.servers();
        MyMarqueApplication app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        // Called after the culture is saved, and followed by an idle so the work it posts on the
        // main looper finishes before the user is stored.
        app.onCultureSaved();
        shadowOf(Looper.getMainLooper()).idle();
        // the back-office settings name the incident service
        SettingsBO settings = new SettingsBO();
        // The incident is expected to appear in servers.store, so this URL has to reach the
        // servers started above.
        settings.setLogIncidentURL("http://localhost:8080/");
        SharedPreferencesHelper.getInstance(app).setSettingBO(settings);
        // signed in as the login leaves it, one car stored and selected
        UserMergeBO user = SignedIn.user(EMAIL);
        user.setFirstName("Jane");
        user.setLastName("Doe");
        // The name parts are set before the user is stored. The request's "name" field is later
        // checked against the last name, "Doe".
        SignedIn.as(app, user);
        SignedIn.pims(app, EMAIL);
        UserCarMergeBO car = SignedIn.car(EMAIL, VIN);
        car.setShortModel("Berline");
        SignedIn.select(app, car);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void sendSendsTheRequestForTheSelectedCarToTheBackOffice() throws Exception {
        ContactSupportActivity screen = Robolectric.buildActivity(ContactSupportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactSupportActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The send button starts disabled while the title and comment are empty.
        assertFalse(screen.findViewById(R.id.btn_contact).isEnabled());
        ((EditText) screen.findViewById(R.id.edit_title)).setText("Door");
        ((EditText) screen.findViewById(R.id.edit_comment)).setText("The left door squeaks");
        screen.findViewById(R.id.btn_contact).performClick();

        // The incident that customer service keeps.
        JsonObject request = null;
        // Waits for the first stored incident. The loop stops as soon as one appears, or after 300
        // rounds of idle plus 100 ms.
        for (int i = 0; i < 300 && request == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            // The store is read under its own lock, because the servers add incidents from their
            // own threads while this loop reads.
            synchronized (servers.store) {
                JsonArray incidents = servers.store.array("incidents");
                request = incidents.size() == 0 ? null : incidents.get(0).getAsJsonObject();
            }
        }
        // The failure message lists the requests the servers received, showing whether the call
        // was never made or went to the wrong path.
        if (request == null) {
            fail("no incident sent: " + servers.requests);
        }
        // The mapping checked here: the VIN of the selected car, the title as "universe", the
        // comment as "description", the last name as "name", and the signed-in email.
        assertEquals(VIN, request.get("vin").getAsString());
        assertEquals("Door", request.get("universe").getAsString());
        assertEquals("The left door squeaks", request.get("description").getAsString());
        assertEquals("Doe", request.get("name").getAsString());
        assertEquals(EMAIL, request.get("email").getAsString());
        // The confirmation fragment can arrive after the incident is stored, so it gets its own
        // wait.
        for (int i = 0; i < 300 && !confirmed(screen); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(confirmed(screen));
    }

    @Test
    public void sendWhoseTripsCannotBeExportedStillShowsItsConfirmation() throws Exception {
        // the PIMS session is gone: the incident is created, but the car's trips cannot be exported
        new com.obreno.pims.authentUI.storage.CacheManager(RuntimeEnvironment.getApplication()).removeAuthState();
        ContactSupportActivity screen = Robolectric.buildActivity(ContactSupportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactSupportActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.edit_title)).setText("Door");
        ((EditText) screen.findViewById(R.id.edit_comment)).setText("The left door squeaks");
        screen.findViewById(R.id.btn_contact).performClick();

        for (int i = 0; i < 300 && !confirmed(screen); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Exactly one incident is stored: the missing PIMS session does not stop it from being
        // created.
        assertEquals(1, servers.store.array("incidents").size());
        assertTrue(confirmed(screen));
        // with the error that the logs could not be made
        android.widget.TextView error = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The latest dialog's message is the generic Common_Error_0 text, shown on top of the
        // confirmation.
        assertEquals(screen.getString(R.string.Common_Error_0), error.getText().toString());
    }

    /**
     * Confirmation means the fragment container holds an UploadAttachmentSuccessFragment. Any
     * other fragment, or none, counts as not confirmed.
     */
    private static boolean confirmed(ContactSupportActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof UploadAttachmentSuccessFragment;
    }
}
