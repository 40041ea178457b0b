package com.peldeto.mym.activity.dongle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.base.framework.di.DashboardModulesKtKt;
import com.peldeto.mym.R;

import java.util.Arrays;

import org.junit.Test;
import org.koin.core.context.DefaultContextExtKt;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The dongle's discovery, as the home opens it: a user who already has the dongle goes on to its
 * connection tutorial, without the discovery part.
 */
@RunWith(RobolectricTestRunner.class)
public class DongleActivationTest {

    @Test
    public void alreadyPurchasedDongleLeadsToItsConnectionTutorial() {
        // the home (DashboardFragment), from which the discovery opens, has loaded its modules
        DefaultContextExtKt.loadKoinModules(Arrays.asList(DashboardModulesKtKt.getDomainDashboardModules(),
                DashboardModulesKtKt.getDataDashboardModules()));
        DiscoverDongleActivity discover = Robolectric.buildActivity(DiscoverDongleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiscoverDongleActivity.class)).setup().get();
        discover.findViewById(R.id.discover_already_purchase_dongle_btn).performClick();
        Intent activate = shadowOf(discover).getNextStartedActivity();
        assertEquals(ActivateDongleActivity.class.getName(), activate.getComponent().getClassName());
        assertTrue(discover.isFinishing());

        ActivateDongleActivity tutorial = Robolectric.buildActivity(ActivateDongleActivity.class, activate).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, tutorial.findViewById(R.id.discover_dongle).getVisibility());
    }
}
