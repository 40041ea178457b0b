/*
 * Walks the enrolment screen the way a user would, waiting with Wait.waitFor after each tap until
 * the next step's view appears. The SMS code is read from the servers' user store, and the same
 * PIN goes into both fields.
 */
package com.peldeto.mym.host;

import static com.peldeto.mym.host.Screen.withText;
import static com.peldeto.mym.host.Wait.waitFor;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.base.view.activities.EnrolmentStepActivity;
import com.peldeto.mym.R;

import makerservers.MakerServers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The phone's enrolment as the user makes it on its step's screen: Start, the SMS code sent, the PIN twice. */
public final class Enrolment {

    /**
     * Entered both as the PIN and as its confirmation.
     */
    public static final String PIN = "2580";

    private Enrolment() {
    }

    /** Enrols the phone with {@link #PIN} through the screen, whose controller is given back on its end ("enrolled"). */
    public static ActivityController<EnrolmentStepActivity> throughItsScreen(MakerServers servers, String email) {
        Context app = RuntimeEnvironment.getApplication();
        // The intent carries FLAG_ACTIVITY_PREVIOUS_IS_TOP, and setup runs the activity to its
        // resumed state.
        ActivityController<EnrolmentStepActivity> controller = Robolectric.buildActivity(EnrolmentStepActivity.class,
                new Intent(app, EnrolmentStepActivity.class).setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)).setup();
        EnrolmentStepActivity screen = controller.get();
        withText(screen.getWindow().getDecorView(), screen.getString(R.string.Common_Start)).performClick();
        waitFor(() -> screen.findViewById(R.id.edit_code) != null, () -> servers.requests);
        ((EditText) screen.findViewById(R.id.edit_code)).setText(servers.store.user(email).get("sms_code").getAsString());
        screen.findViewById(R.id.btn_validate_enrollment).performClick();
        waitFor(() -> screen.findViewById(R.id.edittext_pin) != null && screen.findViewById(R.id.edittext_pin).isShown(), () -> servers.requests);
        ((EditText) screen.findViewById(R.id.edittext_pin)).setText(PIN);
        ((EditText) screen.findViewById(R.id.edittext_check_pin)).setText(PIN);
        screen.findViewById(R.id.btn_validate_enrollment).performClick();
        // The end is reached when the enrolled-device text shows on the screen.
        waitFor(() -> withText(screen.getWindow().getDecorView(), screen.getString(R.string.StrongAuth_DeviceEnrolment_EnroledDevice)) != null,
                () -> servers.requests);
        return controller;
    }
}
