/*
 * Builds APMActivity and checks how the loyalty SDK's shared instances are left afterwards, and
 * that showBadge leaves the badge hidden for a new manager.
 */
package com.evrara.apm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.sdk.APMPublic;
import com.evrara.apmservices.model.APMAction;
import com.evrara.apmservices.sdk.APMServicesPublic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The module's host activity hands its life cycle to the loyalty manager.
 */
@RunWith(RobolectricTestRunner.class)
public class APMActivityTest {

    @Test
    public void resumedActivitySelectsItsOwnActions() {
        // The action is registered for class id "APMActivity" before the activity exists, so
        // resuming the activity can select it.
        APMPublic.sharedInstance(RuntimeEnvironment.getApplication())
                .registerAction(new APMAction("view_trips", "VIEW_TRIPS", "APMActivity"));

        APMActivity activity = Robolectric.buildActivity(APMActivity.class).setup().get();

        // After setup, the services' current class id is the activity's.
        assertEquals("APMActivity", APMServicesPublic.sharedInstance().getClassId());
        assertEquals(1, APMServicesPublic.sharedInstance().getActionsForClassId("APMActivity").size());
        // The private manager keeps the resumed activity in its m_activity field.
        assertEquals(activity, APMPrivateManager.sharedInstancePrivate().m_activity);
    }

    @Test
    public void badgeStaysHiddenWhileNoProgramIsActive() {
        // The public shared instance is cast to APMPrivateManager to reach showBadge and
        // isBadgeVisible.
        APMPrivateManager manager = (APMPrivateManager) APMPublic.sharedInstance(RuntimeEnvironment.getApplication());
        manager.showBadge();

        assertFalse(manager.isBadgeVisible());
    }
}
