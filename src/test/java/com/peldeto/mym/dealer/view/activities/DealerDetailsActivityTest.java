/*
 * Builds the dealer details screen from an intent carrying a converted dealer and three extras,
 * and checks three behaviours. The first test checks the name, phone and formatted address shown.
 * The second checks that the contact sheet dialog survives an activity recreate with exactly one
 * content fragment inside it. The third checks that the screen's view model takes no position once
 * the activity is destroyed. Each test first pulls the user profile service from Koin, so it
 * exists before the screen is built. The main looper is drained after each lifecycle step so
 * posted work runs before the assertions.
 */
package com.peldeto.mym.dealer.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.base.domain.entities.DealerMYMKt;
import com.base.view.fragments.ContactSheetFragment;
import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mym.dealer.R;
import com.peldeto.mym.dealer.view.fragments.DealerDetailsFragment;
import com.peldeto.mym.dealer.view.viewmodel.DealerDetailsFragmentViewModel;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.navigation.Activities;

import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.koin.java.KoinJavaComponent;

import java.time.Duration;

/** A dealer's details as the menu's "my dealer" opens them (navigation's class name and extras). */
@RunWith(RobolectricTestRunner.class)
public class DealerDetailsActivityTest {

    @Test
    public void menusDealerOpensItsDetailsWithNameAddressAndPhone() {
        // The start path builds the profile service from the app's Koin graph before any dealer screen.
        KoinJavaComponent.get(UserProfileService.class);
        // Only the fields the assertions read are set: name, phone and a street, zip and city
        // address.
        DealerBO dealer = new DealerBO();
        dealer.setId("0000042");
        dealer.setName("Garage du Rhone");
        dealer.setPhoneNumber("0478000000");
        AddressBO address = new AddressBO();
        address.setLine1("1 rue de Lyon");
        address.setZipCode("69001");
        address.setCity("Lyon");
        dealer.setAddress(address);
        Intent intent = ActivityHelperKt.intentTo(RuntimeEnvironment.getApplication(), Activities.DealerDetailsActivity.INSTANCE);
        intent.putExtra("dealerBO", DealerMYMKt.toMym(dealer));
        intent.putExtra("query", "");
        intent.putExtra("fromDealearLocator", false);

        DealerDetailsActivity activity = Robolectric.buildActivity(DealerDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Garage du Rhone", ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("0478000000", ((TextView) activity.findViewById(R.id.txt_tel)).getText().toString());
        String shownAddress = ((TextView) activity.findViewById(R.id.txt_address)).getText().toString();
        // The address is reformatted: "1 rue de Lyon" shows as "1 Rue De Lyon", with zip and city
        // on a new line as "69001 Lyon"; startsWith and contains leave room for other text around
        // them.
        assertTrue(shownAddress, shownAddress.startsWith("1 Rue De Lyon") && shownAddress.contains("\n69001 Lyon"));
    }

    @Test
    public void contactSheetComesBackWithItsContentWhenTheScreenIsRotated() {
        KoinJavaComponent.get(UserProfileService.class);
        DealerBO dealer = new DealerBO();
        dealer.setId("0000042");
        dealer.setName("Garage du Rhone");
        dealer.setPhoneNumber("0478000000");
        AddressBO address = new AddressBO();
        address.setCity("Lyon");
        dealer.setAddress(address);
        Intent intent = ActivityHelperKt.intentTo(RuntimeEnvironment.getApplication(), Activities.DealerDetailsActivity.INSTANCE);
        intent.putExtra("dealerBO", DealerMYMKt.toMym(dealer));
        intent.putExtra("query", "");
        intent.putExtra("fromDealearLocator", false);
        // The controller is kept rather than just the activity, because recreate is called on it
        // below.
        ActivityController<DealerDetailsActivity> controller = Robolectric.buildActivity(DealerDetailsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Opens the contact sheet, which is then looked up by the tag "ContactSheetFragment".
        controller.get().findViewById(R.id.btn_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("ContactSheetFragment"));

        // a rotation: the system destroys the activity and restores it with the sheet it showed
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // Read again from controller.get(), since recreate replaces the activity instance.
        DialogFragment sheet = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("ContactSheetFragment");
        assertNotNull(sheet);
        // The restored dialog must hold the content fragment in contentLayout. The child count of
        // 1 checks that the restore did not add the content a second time beside the restored one.
        assertTrue(sheet.getChildFragmentManager().findFragmentById(com.peldeto.mym.R.id.contentLayout) instanceof ContactSheetFragment);
        assertEquals(1, sheet.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void closedDetailsHearNoMorePositions() {
        KoinJavaComponent.get(UserProfileService.class);
        DealerBO dealer = new DealerBO();
        dealer.setId("0000042");
        dealer.setName("Garage du Rhone");
        dealer.setAddress(new AddressBO());
        Intent intent = ActivityHelperKt.intentTo(RuntimeEnvironment.getApplication(), Activities.DealerDetailsActivity.INSTANCE);
        intent.putExtra("dealerBO", DealerMYMKt.toMym(dealer));
        intent.putExtra("query", "");
        intent.putExtra("fromDealearLocator", false);
        ActivityController<DealerDetailsActivity> controller = Robolectric.buildActivity(DealerDetailsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        DealerDetailsFragmentViewModel model = null;
        // Picks the view model from the details fragment among the activity's fragments; model
        // stays null if no such fragment is present.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DealerDetailsFragment) model = ((DealerDetailsFragment) fragment).baseFragmentViewModel;
        }
        // the location permission is granted: the screen follows the phone's position, then the user closes it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permissions are granted on the application's shadow first, then the view model is
        // told directly that they are enabled.
        model.locationPermissionsEnabled(true);
        // Two seconds of simulated main-looper time let delayed location work run before the
        // screen is closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Walks the full closing order, pause then stop then destroy, as a user leaving the screen
        // would.
        controller.pause().stop().destroy();

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.75);
        here.setLongitude(4.85);
        here.setTime(System.currentTimeMillis());
        // A GPS fix delivered only after destruction, stamped with the current time.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        // getLastLocation must still be null: the destroyed screen recorded neither this fix nor
        // any earlier one.
        assertNull(model.getLastLocation());
    }
}
