/*
 * Checks the path from a maintenance reminder to the step's details and on to its declaration, and
 * the details of a step already performed. The first test builds a step with one operation and
 * starts the main tab screen with the reminder's extras. It then takes the intent the main screen
 * started for the details screen and builds that screen from it, so the step reaches the details
 * only through the main screen. The second test skips the main screen and passes the step straight
 * into the details intent. Both tests first save and load the fr-FR culture, wait for the profile
 * service and sign in a user with the car.
 */
package com.peldeto.mym.activity.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.utils.AppUtils;
import com.peldeto.bouser.mym.bo.MaintenanceOperationBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.host.SignedIn;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The maintenance reminder as its notification opens it: the main screen hands the step on to its
 * details, which list the step's operations and offer to declare it.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceDetailsActivityTest {

    private static final String EMAIL = "driver@example.com";
    private static final String VIN = "VF7DETAILS0000001";

    @Test
    public void reminderOpensTheStepDetailsWhichLeadToItsDeclaration() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        SignedIn.awaitProfileService();
        SignedIn.withCar(app, EMAIL, VIN);
        // Only the reminder test sets the terms-validated date, to now, because only that test
        // goes through the main tab screen.
        KoinJavaComponent.<AppUtils>get(AppUtils.class).setCGUValidated(new Date());

        MaintenanceOperationBO operation = new MaintenanceOperationBO();
        operation.setTitle("Oil and filter change");
        operation.setDetails(Collections.singletonList("Engine oil"));
        MaintenanceStepBO step = new MaintenanceStepBO();
        step.setCategory(1);
        step.setType("PAS");
        step.setMileageComputed(30000);
        // The L suffix keeps the product in long arithmetic: 120 × 86,400,000 ms is
        // 10,368,000,000, which is more than Integer.MAX_VALUE (2,147,483,647) and would overflow
        // as an int. This puts the computed date 120 days ahead of now.
        step.setDateComputed(new Date(System.currentTimeMillis() + 120L * 86400000));
        step.setOperations(Collections.singletonList(operation));
        // the intent of the reminder (LocalNotificationHelper.notifyForMaintenance)
        Intent reminder = new Intent(app, MainTabActivity.class)
                .putExtra("FLAG_TAB_MAINTENANCE", true)
                .putExtra("EXTRA_VIN_NOTIF", VIN)
                .putExtra("EXTRA_BO", (Parcelable) step)
                .putExtra("EXTRA_STEP_DECLARABLE", true);
        // setup() takes the activity through create, start and resume. The idle that follows runs
        // whatever those steps posted to the main looper before the started intents are read.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, reminder).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open;
        // getNextStartedActivity removes each intent it returns from the shadow's queue. This loop
        // throws away other started screens until it finds one naming the details class, or until
        // the queue is empty and it gets null.
        do {
            open = shadowOf(main).getNextStartedActivity();
        } while (open != null && !MaintenanceDetailsActivity.class.getName().equals(open.getComponent().getClassName()));
        assertTrue(open != null);

        // Reusing the intent the main screen started means the details screen receives exactly the
        // extras the main screen passed on.
        MaintenanceDetailsActivity details = Robolectric.buildActivity(MaintenanceDetailsActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout operations = details.findViewById(R.id.list);
        assertEquals(1, operations.getChildCount());
        // Each row of the operations list is a LinearLayout whose first child is the title
        // TextView. One operation gives one row.
        assertEquals("Oil and filter change", ((TextView) ((LinearLayout) operations.getChildAt(0)).getChildAt(0)).getText().toString());
        View declare = details.findViewById(R.id.btn_declare);
        assertEquals(View.VISIBLE, declare.getVisibility());
        declare.performClick();
        // performClick runs the button's listener synchronously, so the declaration screen's
        // intent is already queued on the details shadow.
        assertEquals(MaintenanceDeclarationActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void performedStepOpensItsRecordWithTheDeclaredComment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        SignedIn.awaitProfileService();
        SignedIn.withCar(app, EMAIL, VIN);
        MaintenanceStepBO step = new MaintenanceStepBO();
        step.setCategory(1);
        step.setType("PAS");
        step.setPerformed(true);
        step.setPerformedComment("Done at the corner garage");
        // The step goes in under the details screen's own EXTRA_BO key, with no main tab screen in
        // between.
        Intent open = new Intent(app, MaintenanceDetailsActivity.class).putExtra(MaintenanceDetailsActivity.EXTRA_BO, (Parcelable) step);
        MaintenanceDetailsActivity details = Robolectric.buildActivity(MaintenanceDetailsActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Done at the corner garage",
                ((TextView) details.findViewById(com.peldeto.mym.maintenance.R.ViewIds.txt_comment)).getText().toString());
    }
}
