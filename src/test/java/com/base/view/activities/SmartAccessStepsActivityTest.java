package com.base.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonNull;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import makerservers.MakerServers;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The smart access steps, as the home's banner opens them for a car with a remote contract: the
 * list shows the steps that the user vehicle steps service gives for the car's association, done
 * or still to do.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartAccessStepsActivityTest {

    private static final String EMAIL = "jane.doe@example.com";
    private static final String VIN = "VR7ABCDEF00000002";
    private MakerServers servers;

    @After
    public void tearDown() {
        if (servers != null) servers.stop();
    }

    @Test
    public void listShowsTheStepsOfTheCarsAssociation() throws Exception {
        SmartAccessStepsActivity steps = open(false);
        TextView carKey = steps.findViewById(R.id.step3_status_title_step_txt);
        assertEquals(ContextCompat.getColor(steps, R.color.StepStatusColorOff), carKey.getCurrentTextColor());
        TextView phone = steps.findViewById(R.id.step1_status_title_step_txt);
        assertEquals(ContextCompat.getColor(steps, R.color.StepStatusColorOn), phone.getCurrentTextColor());
    }

    /** A user without a trusted phone yet (the server answers none) has that step to do. */
    @Test
    public void aUserWithoutTrustedPhoneHasThatStepToDo() throws Exception {
        SmartAccessStepsActivity steps = open(true);
        TextView phone = steps.findViewById(R.id.step1_status_title_step_txt);
        assertEquals(ContextCompat.getColor(steps, R.color.StepStatusColorOff), phone.getCurrentTextColor());
    }

    /** Opened as the deep link's association page opens it, with the car's contract type, the contract checks out and the steps show. */
    @Test
    public void openedWithTheCarsContractTypeShowsTheSteps() throws Exception {
        SmartAccessStepsActivity steps = open(false, "remoteLev");
        TextView phone = steps.findViewById(R.id.step1_status_title_step_txt);
        assertEquals(ContextCompat.getColor(steps, R.color.StepStatusColorOn), phone.getCurrentTextColor());
    }

    /** Opened with a contract type that the car does not hold, the loader gives way to an error. */
    @Test
    public void openedWithAContractTypeTheCarLacksShowsAnError() throws Exception {
        SignedIn.withRemoteContract(EMAIL, VIN, 0);
        servers = BackOffice.servers();
        servers.store.grant("at-1", EMAIL);
        Intent link = new Intent(RuntimeEnvironment.getApplication(), SmartAccessStepsActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(SmartAccessStepsActivity.CONTRACT_TYPE, "noSuchContract");
        SmartAccessStepsActivity steps = Robolectric.buildActivity(SmartAccessStepsActivity.class, link).setup().get();
        for (int i = 0; i < 300 && steps.getSupportFragmentManager().findFragmentByTag("dialog") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue("no error shown; requests: " + servers.requests, steps.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        assertEquals(View.GONE, steps.findViewById(R.id.loading_bar).getVisibility());
    }

    /** The list as the home's banner opens it, once its car key step shows. */
    private SmartAccessStepsActivity open(boolean withoutTrustedPhone) throws Exception {
        return open(withoutTrustedPhone, null);
    }

    /** As open(withoutTrustedPhone), with the contract type extra when one is given. */
    private SmartAccessStepsActivity open(boolean withoutTrustedPhone, String contractType) throws Exception {
        MyMarqueApplication app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        SignedIn.withRemoteContract(EMAIL, VIN, 0);

        servers = BackOffice.servers();
        servers.store.grant("at-1", EMAIL);
        if (withoutTrustedPhone) servers.store.user(EMAIL).add("trusted_phone", JsonNull.INSTANCE);

        Intent banner = new Intent(app, SmartAccessStepsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (contractType != null) banner.putExtra(SmartAccessStepsActivity.CONTRACT_TYPE, contractType);
        SmartAccessStepsActivity steps = Robolectric.buildActivity(SmartAccessStepsActivity.class, banner).setup().get();
        String carKeyStep = steps.getString(R.string.MediumAuth_Steps_Summary_Carkey);
        TextView carKey = null;
        for (int i = 0; i < 300 && (carKey == null || !carKeyStep.contentEquals(carKey.getText())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            carKey = steps.findViewById(R.id.step3_status_title_step_txt);
        }
        assertTrue("no steps shown; requests: " + servers.requests,
                carKey != null && carKeyStep.contentEquals(carKey.getText()));
        return steps;
    }
}
