/*
 * Opens the contract details activity with a services contract passed in its intent, then checks
 * that the title shows the contract's label and the contract view shows its end date, formatted as
 * a date with its year in the activity's locale.
 */
package com.peldeto.mym.activity.carinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mym.R;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static com.peldeto.mym.host.Screen.withText;

/**
 * The services contract of the car, as the car info's contract card opens it: its label and its
 * dates are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetailsActivityTest {

    @Test
    public void showsTheLabelAndDatesOfTheContract() {
        Application app = RuntimeEnvironment.getApplication();
        // The contract is built in memory, and no back office is involved.
        UserContractBO contract = new UserContractBO();
        contract.setType("services");
        contract.setLabel("Connect Pack");
        contract.setContractStartDate(new Date(1700000000000L));
        contract.setContractEndDate(new Date(1800000000000L));
        Intent intent = new Intent(app, ContractDetailsActivity.class);
        // The activity reads the contract from its intent under the EXTRA_BO key.
        intent.putExtra("EXTRA_BO", contract);

        ContractDetailsActivity activity = Robolectric.buildActivity(ContractDetailsActivity.class, intent).setup().get();
        assertEquals("Connect Pack", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // Formats the expected end date the same way the screen does, so the text match does not
        // depend on the locale.
        String end = DateUtils.formatDateTime(activity, 1800000000000L, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        assertTrue(withText(activity.findViewById(R.id.info_contract), end) != null);
    }
}
