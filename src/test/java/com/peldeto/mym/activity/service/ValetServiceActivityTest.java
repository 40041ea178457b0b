/*
 * Drives the valet order screen against the back-office replacement. setUp saves the fr/FR
 * culture, calls the application's initModules by reflection, starts the servers, grants a token
 * to the user in their store, signs the user in and stores the same token, so the screen's
 * requests are tied to this user. The first test fills the form and checks the exact availability
 * query; the second confirms the offered price and checks that a mission lands in the store and
 * that the order screen and the services screen both close. fill and pickTime work the date and
 * time dialogs the way a user does.
 */
package com.peldeto.mym.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.base.authentication.domain.repository.TokenStorageRepository;
import com.google.gson.JsonObject;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Calendar;

import makerservers.MakerServers;

/**
 * Ordering the parking valet: the dates and times picked and the VIP code go to the back office's
 * availability check; the confirmed price orders the mission.
 */
@RunWith(RobolectricTestRunner.class)
public class ValetServiceActivityTest {

    /**
     * The store's user; it also comes back as the contact of the availability query, with "@" sent
     * as "%40".
     */
    private static final String EMAIL = "jane.doe@example.com";

    private MakerServers servers;

    @Before
    public void setUp() throws Exception {
        // A saved culture, the back-office client set up for it as the app's initModules does, and
        // the store's user signed in as the login leaves it, against the maker's servers' replacement.
        new CultureConfigurationService(RuntimeEnvironment.getApplication()).saveCulture("fr", "FR");
        // initModules runs after the culture is saved, so the client it sets up queries with
        // culture=fr_FR, as the first test asserts; setAccessible lets the reflective call go
        // through whatever the method's access is.
        Method initModules = MyMarqueApplication.class.getDeclaredMethod("initModules");
        initModules.setAccessible(true);
        initModules.invoke(RuntimeEnvironment.getApplication());
        servers = BackOffice.servers();
        // The token is granted on the servers before the same value is put in token storage, so
        // every request the screen sends with it resolves to this user.
        servers.store.grant("CAT-TOKEN", EMAIL);
        SignedIn.as(RuntimeEnvironment.getApplication(), SignedIn.user(EMAIL));
        KoinJavaComponent.<TokenStorageRepository>get(TokenStorageRepository.class).setCatToken("CAT-TOKEN");
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void pickedDatesAndVipCodeGoToTheAvailabilityCheck() throws Exception {
        ValetServiceActivity activity = Robolectric.buildActivity(ValetServiceActivity.class).setup().get();

        fill(activity, 2030, Calendar.MARCH, 5, 9, 30, 18, 0);
        activity.findViewById(R.id.btn_validate).performClick();

        // clear() zeroes seconds and milliseconds, so the expected instant matches a time picked
        // to the minute; the end is a clone with only the time changed, keeping the same day.
        // Example: 5 March 2030 09:30 to 18:00 gives end minus start of 30,600 seconds.
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(2030, Calendar.MARCH, 5, 9, 30);
        Calendar end = (Calendar) start.clone();
        end.set(Calendar.HOUR_OF_DAY, 18);
        end.set(Calendar.MINUTE, 0);
        // The request is sent off the main thread, so this polls up to 300 times with a 100 ms
        // sleep, about 30 seconds, idling the looper each round so posted callbacks run.
        for (int i = 0; i < 300 && !offerAsked(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        if (!offerAsked()) {
            fail("no availability check sent: " + servers.requests);
        }
        String request = servers.requests.stream().filter(r -> r.startsWith("GET /valet/offer?")).findFirst().get();
        // The whole query up to a trailing "&" is fixed: culture, start and end in epoch seconds,
        // empty date, description and comment, the VIP code as location and the encoded contact;
        // anything after that "&" is not checked.
        assertTrue(request, request.startsWith("GET /valet/offer?culture=fr_FR&start=" + start.getTimeInMillis() / 1000
                + "&end=" + end.getTimeInMillis() / 1000 + "&date=&description=&comment=&location=VIP42&contact="
                + EMAIL.replace("@", "%40") + "&"));
    }

    @Test
    public void theConfirmedPriceOrdersTheMissionAndClosesTheServices() throws Exception {
        // The car selected here is the one whose VIN the mission must carry.
        SignedIn.select(RuntimeEnvironment.getApplication(), SignedIn.car(EMAIL, "VF7ABCDEFG0000001"));
        // The services screen is built first so the test can check that confirming the order
        // closes it as well.
        ServicesActivity services = Robolectric.buildActivity(ServicesActivity.class).setup().get();
        ValetServiceActivity activity = Robolectric.buildActivity(ValetServiceActivity.class).setup().get();
        fill(activity, 2031, Calendar.APRIL, 14, 8, 15, 19, 45);
        // The latest dialog after fill is the last time picker; remembering it tells the loop
        // below when a new dialog has replaced it.
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btn_validate).performClick();
        // Waits while the latest dialog is still that picker or a progress dialog, so the loop
        // ends once the price confirmation shows; its positive button then orders the mission.
        for (int i = 0; i < 300 && (ShadowDialog.getLatestDialog() == picker
                || ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(2031, Calendar.APRIL, 14, 8, 15);
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        JsonObject mission;
        // The read holds the store's lock, as the servers write the mission into that same store.
        synchronized (servers.store) {
            mission = servers.store.object("valet").getAsJsonArray("missions").get(0).getAsJsonObject();
        }
        assertEquals("VIP42", mission.getAsJsonObject("drop_location").get("address").getAsString());
        assertEquals("VF7ABCDEFG0000001", mission.get("vin").getAsString());
        // The mission's start is the picked drop time in epoch seconds.
        assertEquals(start.getTimeInMillis() / 1000, mission.get("ts_start").getAsLong());
        assertTrue(activity.isFinishing() && services.isFinishing());
    }

    private boolean offerAsked() {
        return servers.requests.stream().anyMatch(r -> r.startsWith("GET /valet/offer?"));
    }

    /** The day, the drop and return times picked as a user picks them, and the VIP code typed. */
    private static void fill(ValetServiceActivity activity, int year, int month, int day, int dropHour, int dropMinute,
                             int returnHour, int returnMinute) {
        // Each dialog is confirmed and the looper idled before the next pick, so its listener has
        // written the value before another dialog opens.
        activity.findViewById(R.id.dateCharge).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickTime(activity.findViewById(R.id.timeCharge), dropHour, dropMinute);
        pickTime(activity.findViewById(R.id.timeRestitution), returnHour, returnMinute);
        ((EditText) activity.findViewById(R.id.codeVIP)).setText("VIP42");
    }

    /**
     * Opens the time dialog behind the given label, sets the time, confirms it and idles so the
     * label's listener runs.
     */
    private static void pickTime(android.view.View label, int hour, int minute) {
        label.performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
