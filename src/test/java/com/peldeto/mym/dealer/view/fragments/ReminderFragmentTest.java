/*
 * Checks the home screen's appointment reminder end to end. setUp starts the back office, stores
 * its tokens, signs the user in with the car selected and marks the terms accepted. The test
 * stores an appointment through BOUserService and opens MainTabActivity. Once the reminder slot
 * shows the time, it taps the slot with raw touch events and checks the started details intent.
 * reminderSlot and shows read the HomeFragment's child reminder fragment without failing before it
 * exists.
 */
package com.peldeto.mym.dealer.view.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.base.utils.AppUtils;
import com.peldeto.bouser.mym.bo.DealerAgendaBO;
import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.home.HomeFragment;
import com.peldeto.mym.dealer.R;
import com.peldeto.mym.dealer.view.activities.DealerAppointmentDetailsActivity;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.host.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import makerservers.MakerServers;

/**
 * The appointment reminder on the home: the user's next appointment stored for the selected car is
 * shown, and a finger tap on it opens its details.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderFragmentTest {

    private static final String EMAIL = "jane.doe@example.com";
    private static final String VIN = "VF7ABCDEFG0000001";

    /**
     * Set in setUp and stopped after each test; its request list is handed to the Wait helpers.
     */
    private MakerServers servers;

    @Before
    public void setUp() throws Exception {
        // Signed in with the data file's thermal car selected, as the login and the vehicle sync store them.
        Application app = RuntimeEnvironment.getApplication();
        servers = BackOffice.servers();
        SignedIn.withBackOfficeTokens(servers, EMAIL);
        SignedIn.as(app, SignedIn.user(EMAIL));
        SignedIn.select(app, SignedIn.car(EMAIL, VIN));
        // Terms marked accepted now, before the home activity is built.
        KoinJavaComponent.<AppUtils>get(AppUtils.class).setCGUValidated(new Date());
    }

    @After
    public void tearDown() {
        // Stays null if BackOffice.servers threw in setUp, leaving nothing to stop.
        if (servers != null) servers.stop();
    }

    @Test
    public void homeReminderShowsTheNextAppointmentAndATapOpensItsDetails() throws Exception {
        // The appointment the back office confirmed, stored as the appointment flow stores it.
        DealerAppointmentBO appointment = new DealerAppointmentBO();
        appointment.setId("RDV42");
        appointment.setVin(VIN);
        DealerBO dealer = new DealerBO();
        dealer.setId("0000042");
        appointment.setDealerBO(dealer);
        DealerAgendaBO.TimeSlotBO slot = new DealerAgendaBO.TimeSlotBO();
        // The slot day is two days ahead (2 × 86,400,000 ms), formatted yyyy-MM-dd with an English
        // locale so its digits do not follow the default locale; creation is one day back.
        slot.setDay(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + 2 * 86400000L)));
        slot.setStartTime("09:30");
        appointment.setTimeSlotBO(slot);
        appointment.setCreationDate(new Date(System.currentTimeMillis() - 86400000L));
        appointment.setOperations(new ArrayList<>());
        // Stored under the signed-in email and carrying the selected car's VIN.
        KoinJavaComponent.<BOUserService>get(BOUserService.class).updateDealerAppointments(appointment, EMAIL);

        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)).setup().get();
        // Waits until the slot is visible and its date text contains the start time 09:30.
        Wait.waitFor(() -> shows(reminderSlot(home), "09:30"), () -> servers.requests);

        // A finger tap on the reminder, as the screen's touch reaches it.
        View reminder = reminderSlot(home);
        long now = SystemClock.uptimeMillis();
        float x = reminder.getWidth() / 2f, y = reminder.getHeight() / 2f;
        // Down and up 50 ms apart at the view's centre, sharing one down time, form a tap
        // dispatched through the container's own touch handling rather than a performClick on a
        // child.
        reminder.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        reminder.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent next = Wait.started(DealerAppointmentDetailsActivity.class.getName(), () -> servers.requests);
        // The details intent names the stored appointment by its id.
        assertEquals("RDV42", next.getStringExtra("EXTRA_DEALER_APPOINTMENT_ID"));
    }

    /** The home's reminder slot: the container that its reminder fragment fills, or null before it is shown. */
    private static View reminderSlot(MainTabActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Only a HomeFragment's child manager is searched, by the tag ReminderFragment.
            Fragment shown = f instanceof HomeFragment ? f.getChildFragmentManager().findFragmentByTag("ReminderFragment") : null;
            // A fragment with a view yields that view's parent, the container; one not yet laid
            // out is skipped.
            if (shown != null && shown.getView() != null) return (View) shown.getView().getParent();
        }
        return null;
    }

    private static boolean shows(View reminder, String text) {
        TextView date = reminder == null ? null : reminder.findViewById(R.id.reminder_date_tv);
        // False when the slot or its date field is absent, when the slot is not visible, or when
        // the text lacks the wanted part.
        return date != null && reminder.getVisibility() == View.VISIBLE && date.getText().toString().contains(text);
    }
}
