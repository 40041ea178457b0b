/*
 * Tests DealerLocatorActivity and DealerDetailsActivity with no server. Each test sets a French
 * culture, signs in a car with its own VIN, builds the locator and idles the main looper so its
 * fragments attach. A dealer choice is simulated by calling the map callbacks onDealerSelected and
 * onDealerInfoClicked directly with the dealer from dealer(). The sliding contact sheet is checked
 * through the SlidingUpPanelLayout's panel height and state, and slid() advances the looper and
 * the panel's scroll until the expand animation settles.
 */
package com.peldeto.mym.activity.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.dealer.view.fragments.DealerLocatorMapFragment;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.maintenance.view.fragments.ContactSheetFragment;
import com.peldeto.mym.navigation.Activities;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The dealer locator as the maintenance contact sheet opens it when no dealer is kept: the map, with the
 * contact sheet hidden until the map picks a dealer.
 */
@RunWith(RobolectricTestRunner.class)
public class DealerLocatorActivityTest {

    @Test
    public void opensOnTheMapWithTheContactSheetHidden() {
        Application app = RuntimeEnvironment.getApplication();
        // The culture is saved and then loaded with initCulture before any screen is built; every
        // test repeats both steps because Robolectric gives each test a fresh application.
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        SignedIn.withCar(app, "driver@example.com", "VF7LOCATOR0000001");

        DealerLocatorActivity locator = Robolectric.buildActivity(DealerLocatorActivity.class,
                new Intent(app, DealerLocatorActivity.class)).setup().get();
        // Idling lets the fragment transactions posted during setup complete before the fragment
        // manager is queried.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locator.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DealerLocatorMapFragment);
        SlidingUpPanelLayout panel = locator.findViewById(R.id.sliding_layout);
        // The contact sheet fragment is already added, as the next assertion shows; a panel height
        // of 0 is what keeps it hidden.
        assertEquals(0, panel.getPanelHeight());
        assertTrue(locator.getSupportFragmentManager().findFragmentByTag(ContactSheetFragment.class.getSimpleName()).isAdded());
    }

    /** The map picks a dealer: the sheet shows it with its appointment button, which starts the appointment for it. */
    @Test
    public void aPickedDealerFillsTheSheetWhoseAppointmentButtonBooksWithIt() {
        Application app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        SignedIn.withCar(app, "driver@example.com", "VF7LOCATOR0000002");
        // The preference is committed before the locator is built; with NATIF, the appointment
        // action is expected to start DealerAppointmentActivity, as the intent checked below
        // shows.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PREF_PRDV_TYPE", "NATIF").commit();
        DealerLocatorActivity locator = Robolectric.buildActivity(DealerLocatorActivity.class,
                new Intent(app, DealerLocatorActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Calling the callback directly stands in for the map reporting a tapped dealer.
        locator.onDealerSelected(dealer(), false);
        shadowOf(Looper.getMainLooper()).idle();
        SlidingUpPanelLayout panel = locator.findViewById(R.id.sliding_layout);
        // After a pick, the panel peeks by exactly one button height, which shows the sheet's
        // action row.
        assertEquals(locator.getResources().getDimensionPixelSize(R.dimen.button_height), panel.getPanelHeight());
        View sheet = locator.getSupportFragmentManager().findFragmentByTag(ContactSheetFragment.class.getSimpleName()).getView();
        TextView appointment = sheet.findViewById(R.id.actionRDV);
        assertEquals(View.VISIBLE, appointment.getVisibility());
        appointment.performClick();
        // The appointment screen is compared by class name through Activities rather than by class
        // reference.
        Intent booking = shadowOf(locator).getNextStartedActivity();
        assertEquals(Activities.DealerAppointmentActivity.INSTANCE.getClassName(), booking.getComponent().getClassName());
        // The dealer travels as a parcelable under EXTRA_PDV, and its id must match the one set in
        // dealer().
        assertEquals("0000042", ((DealerBO) booking.getParcelableExtra("EXTRA_PDV")).getId());
    }

    /** The picked dealer's details, as the map's info opens them: the dealer, and its contact sheet. */
    @Test
    public void theDealersInfoOpensItsDetailsWithTheContactSheet() {
        Application app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        SignedIn.withCar(app, "driver@example.com", "VF7LOCATOR0000003");
        DealerLocatorActivity locator = Robolectric.buildActivity(DealerLocatorActivity.class,
                new Intent(app, DealerLocatorActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        locator.onDealerInfoClicked(dealer(), "");
        // The details screen is only recorded as started; its intent is taken here and replayed to
        // build the real activity.
        Intent open = shadowOf(locator).getNextStartedActivity();
        assertEquals(DealerDetailsActivity.class.getName(), open.getComponent().getClassName());
        DealerDetailsActivity details = Robolectric.buildActivity(DealerDetailsActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Garage du Rhone", ((TextView) details.findViewById(R.id.txt_name)).getText().toString());
        assertNotNull(details.getSupportFragmentManager().findFragmentByTag(ContactSheetFragment.class.getSimpleName()).getView());
        SlidingUpPanelLayout panel = details.findViewById(R.id.sliding_layout);
        // The contact button must slide the sheet fully open; slid waits out the animation before
        // reading the state.
        details.findViewById(R.id.btn_contact).performClick();
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, slid(panel));
    }

    /** The details after a rotation: the contact button still slides the sheet up. */
    @Test
    public void theDetailsContactButtonStillOpensTheSheetAfterARotation() {
        Application app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        SignedIn.withCar(app, "driver@example.com", "VF7LOCATOR0000004");
        DealerLocatorActivity locator = Robolectric.buildActivity(DealerLocatorActivity.class,
                new Intent(app, DealerLocatorActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        locator.onDealerInfoClicked(dealer(), "");
        ActivityController<DealerDetailsActivity> details = Robolectric.buildActivity(DealerDetailsActivity.class,
                shadowOf(locator).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate rebuilds the activity through saved state, as a rotation does; the button is
        // looked up again on the new instance because the old views belong to the destroyed one.
        details.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        details.get().findViewById(R.id.btn_contact).performClick();
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, slid((SlidingUpPanelLayout) details.get().findViewById(R.id.sliding_layout)));
    }

    /** The panel's state once it has slid (its animation steps run as the window draws). */
    private static SlidingUpPanelLayout.PanelState slid(SlidingUpPanelLayout panel) {
        // Advancing the clock one second lets delayed frames run. Then up to three rounds call
        // computeScroll, which drives the panel's settle step, and idle whatever it posts. The
        // returned state may still differ from EXPANDED, and the caller's assertion then reports
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 3 && panel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED; i++) {
            panel.computeScroll();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return panel.getPanelState();
    }

    /**
     * Builds the dealer every test picks: an id, a name, a phone number, an address in France and
     * a single business entry; the id and name are the values the assertions compare.
     */
    private static DealerBO dealer() {
        DealerBO dealer = new DealerBO();
        dealer.setId("0000042");
        dealer.setName("Garage du Rhone");
        dealer.setPhoneNumber("0400000000");
        AddressBO address = new AddressBO();
        address.setLine1("1 quai du Rhone");
        address.setCity("Lyon");
        address.setCountry("FR");
        dealer.setAddress(address);
        BusinessBO appointments = new BusinessBO();
        appointments.setCode("165");
        dealer.setBusinesses(Collections.singletonList(appointments));
        return dealer;
    }
}
