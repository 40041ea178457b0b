/*
 * Checks the financing screen against the contract links saved in settings. With the insurance
 * link empty and the finance link set, the insurance item is hidden, and clicking the finance item
 * starts a view intent on the finance link. The settings are saved through the preferences helper
 * before the activity is built, so its creation reads them.
 */
package com.peldeto.mym.activity.carinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.base.data.datasources.boModels.SettingsBO;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The financing card of the car info, with the links the back office's settings give: only the
 * financing contract is offered, and it opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class FinanceContractActivityTest {

    @Test
    public void financingContractOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsBO settings = new SettingsBO();
        settings.setContractFinance("http://localhost:8080/finance/contract");
        // The empty insurance link is what the GONE assertion below expects to hide its item.
        settings.setContractInsurance("");
        SharedPreferencesHelper.getInstance(app).setSettingBO(settings);

        FinanceContractActivity activity = Robolectric.buildActivity(FinanceContractActivity.class,
                new Intent(app, FinanceContractActivity.class)).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.item_insurance).getVisibility());
        activity.findViewById(R.id.item_finance).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://localhost:8080/finance/contract", page.getDataString());
    }
}
