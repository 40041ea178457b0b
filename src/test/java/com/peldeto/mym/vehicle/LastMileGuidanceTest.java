package com.peldeto.mym.vehicle;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.base.utils.AppUtils;
import com.google.gson.Gson;
import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.carprotocol.bta.dao.TripDAO;
import com.peldeto.carprotocol.bta.rest.mapping.TripInfo;
import com.peldeto.carprotocol.bta.service.ConversionBOHelper;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.dao.UserContractDAO;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The last-mile guidance card of the home: a BTA car's last trip that ended with a destination less than an
 * hour ago shows the destination's address, and the card's navigate button opens walking directions to it.
 */
@RunWith(RobolectricTestRunner.class)
public class LastMileGuidanceTest {

    private static final String EMAIL = "lastmile.user@example.com";
    private static final String VIN = "VF7LASTMILE000001";

    @Test
    public void freshDestinationShowsTheCardAndItsButtonOpensWalkingDirections() {
        Application app = RuntimeEnvironment.getApplication();
        btaCarWithLastTripEndedSecondsAgo(app, 600);

        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
        waitFor(() -> {
            TextView shown = home.findViewById(R.id.last_mile_guidance_txt_address);
            return shown != null && shown.getText().length() > 0;
        });
        TextView address = home.findViewById(R.id.last_mile_guidance_txt_address);
        assertNotNull(address);
        assertEquals("99 rue de Rivoli, Paris", address.getText().toString());

        home.findViewById(R.id.last_mile_guidance_btn_navigate).performClick();
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !Intent.ACTION_VIEW.equals(next.getAction()));
        assertNotNull(next);
        assertEquals("http://maps.google.com/maps?f=d&&daddr=99 rue de Rivoli, Paris&dirflg=w", next.getData().toString());
    }

    /** A destination over an hour old: the dismissal stored for it is cleared and no card shows. */
    @Test
    public void destinationOverAnHourOldClearsItsDismissalAndShowsNoCard() {
        Application app = RuntimeEnvironment.getApplication();
        long date = btaCarWithLastTripEndedSecondsAgo(app, 2 * 3600);
        SharedPreferencesHelper preferences = SharedPreferencesHelper.getInstance(app);
        // as a swipe on the card stores it
        preferences.addCheckDisplayed(VIN, date);

        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
        waitFor(() -> preferences.isCheckDisplayed(VIN, date));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preferences.isCheckDisplayed(VIN, date));
        assertNull(home.findViewById(R.id.last_mile_guidance_txt_address));
    }

    /**
     * Signs in a user whose selected car has BTA and an active "bta" contract, and stores its last trip.
     * The car's trips reach the phone from the BTA back office (the trips dashboard stores them in TripDAO);
     * the home reads the last destination from that store, so the trip is stored there.
     * @return the trip's end time, in ms: the destination's date
     */
    private static long btaCarWithLastTripEndedSecondsAgo(Application app, long secondsAgo) {
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        SignedIn.awaitProfileService();
        SignedIn.as(app, SignedIn.user(EMAIL));
        UserCarMergeBO car = SignedIn.car(EMAIL, VIN);
        car.setProtocolsEligibility(Collections.singletonList(UserCarMergeBO.PROTOCOL_BTA2));
        SignedIn.select(app, car);
        UserContractMergeBO bta = new UserContractMergeBO();
        bta.setUserEmail(EMAIL);
        bta.setVin(VIN);
        bta.setType("bta");
        bta.setStatus(UserContractBO.STATUS_ACTIVATED);
        new UserContractDAO(app).insertOrUpdate(bta);
        KoinJavaComponent.<AppUtils>get(AppUtils.class).setCGUValidated(new Date());
        long end = System.currentTimeMillis() / 1000 - secondsAgo;
        TripInfo info = new Gson().fromJson("{\"id\":\"7\",\"startDate\":" + (end - 900) + ",\"endDate\":" + end
                + ",\"startMileage\":100,\"endMileage\":110,\"endLatitude\":48.86,\"endLongitude\":2.33,"
                + "\"endAddress\":\"Paris\",\"destAddress\":\"99 rue de Rivoli, Paris\",\"trusted\":true}", TripInfo.class);
        new TripDAO(app).insertTrip(ConversionBOHelper.toTripBO(VIN, info));
        return end * 1000;
    }
}
