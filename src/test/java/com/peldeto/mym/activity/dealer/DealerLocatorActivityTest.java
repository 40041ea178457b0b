package com.peldeto.mym.activity.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.dealer.view.fragments.DealerLocatorMapFragment;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.maintenance.view.fragments.ContactSheetFragment;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The dealer locator as the maintenance contact sheet opens it when no dealer is kept: the map, with the
 * contact sheet hidden until the map picks a dealer.
 */
@RunWith(RobolectricTestRunner.class)
public class DealerLocatorActivityTest {

    @Test
    public void opensOnTheMapWithTheContactSheetHidden() {
        Application app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        SignedIn.withCar(app, "driver@example.com", "VF7LOCATOR0000001");

        DealerLocatorActivity locator = Robolectric.buildActivity(DealerLocatorActivity.class,
                new Intent(app, DealerLocatorActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locator.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DealerLocatorMapFragment);
        SlidingUpPanelLayout panel = locator.findViewById(R.id.sliding_layout);
        assertEquals(0, panel.getPanelHeight());
        assertTrue(locator.getSupportFragmentManager().findFragmentByTag(ContactSheetFragment.class.getSimpleName()).isAdded());
    }
}
