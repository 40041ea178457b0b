package com.peldeto.mym.dealer.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.peldeto.bouser.mym.bo.DealerAgendaBO;
import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.dealer.R;
import com.peldeto.mym.dealer.view.activities.DealerAppointmentDetailsActivity;
import com.peldeto.mym.navigation.FragmentHelperKt;
import com.peldeto.mym.navigation.Fragments;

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

/**
 * The appointment reminder as the home screen adds it (navigation's fragment name and extras): the
 * user's next appointment stored for the selected car is shown, and a tap opens its details.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderFragmentTest {

    private static final String EMAIL = "user@example.com";
    private static final String VIN = "VF7TEST0000000001";

    @Before
    public void setUp() {
        // Signed in with a selected car, as the login and the vehicle sync store them.
        Context context = RuntimeEnvironment.getApplication();
        SignedIn.withCar(context, EMAIL, VIN);
    }

    @Test
    public void homeReminderShowsTheNextAppointmentAndOpensItsDetails() {
        // The appointment the back office confirmed, stored as the appointment flow stores it.
        DealerAppointmentBO appointment = new DealerAppointmentBO();
        appointment.setId("RDV42");
        appointment.setVin(VIN);
        DealerBO dealer = new DealerBO();
        dealer.setId("0000042");
        appointment.setDealerBO(dealer);
        DealerAgendaBO.TimeSlotBO slot = new DealerAgendaBO.TimeSlotBO();
        slot.setDay(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + 2 * 86400000L)));
        slot.setStartTime("09:30");
        appointment.setTimeSlotBO(slot);
        appointment.setCreationDate(new Date(System.currentTimeMillis() - 86400000L));
        appointment.setOperations(new ArrayList<>());
        KoinJavaComponent.<BOUserService>get(BOUserService.class).updateDealerAppointments(appointment, EMAIL);

        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout slotView = new FrameLayout(home);
        slotView.setId(android.R.id.custom);
        home.setContentView(slotView);
        Bundle extras = new Bundle();
        extras.putBoolean("EXTRA_ISDEVIS", false);
        extras.putString("type", "HOME_REMINDER");
        Fragment reminder = FragmentHelperKt.getModuleFragment(Fragments.ReminderFragment.INSTANCE, extras);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, reminder).commitNow();
        for (int i = 0; i < 300 && !((TextView) reminder.requireView().findViewById(R.id.reminder_date_tv)).getText().toString().contains("09:30"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        String text = ((TextView) reminder.requireView().findViewById(R.id.reminder_date_tv)).getText().toString();
        assertTrue(text, text.contains("09:30"));
        slotView.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DealerAppointmentDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("RDV42", next.getStringExtra("EXTRA_DEALER_APPOINTMENT_ID"));
    }
}
