package com.peldeto.mym.dealer.view.activities;

import static org.junit.Assert.assertTrue;
import static com.peldeto.mym.host.Screen.withText;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.Wait;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.navigation.Activities;

import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import org.koin.java.KoinJavaComponent;
import com.base.authentication.domain.entities.Tokens;
import com.base.authentication.domain.usecases.StoreTokensUseCase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import makerservers.MakerServers;

/**
 * An appointment with a dealer, opened as the dealer's details open it: with the native appointment
 * chosen by the back office's settings, step 1 asks for the dealer's operations on the selected car.
 */
@RunWith(RobolectricTestRunner.class)
public class DealerAppointmentActivityTest {

    private static final String EMAIL = "jane.doe@example.com";
    private String vin;
    private MakerServers servers;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(context).saveCulture("fr", "FR");
        // The back office: the maker's servers' replacement; the store's user, signed in with the first of their cars.
        servers = BackOffice.servers();
        vin = servers.store.filter("cars", "email", EMAIL).get(0).getAsJsonObject().get("vin").getAsString();
        servers.store.grant("CAT", EMAIL);
        SignedIn.withCar(context, EMAIL, vin);
        // The back office's settings chose the native appointment (stored as its settings answer is).
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PREF_PRDV_TYPE", "NATIF").commit();
        // The start path builds the profile service before any dealer screen.
        KoinJavaComponent.get(UserProfileService.class);
        // The tokens the sign-in stores.
        KoinJavaComponent.<StoreTokensUseCase>get(StoreTokensUseCase.class).invoke(new Tokens("MYM", "CAT", null));
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void appointmentFromTheDealersDetailsAsksTheBackOfficeForTheDealersOperationsOnTheSelectedCar() throws Exception {
        DealerBO dealer = new DealerBO();
        dealer.setId("0000042");
        dealer.setName("Garage du Rhone");
        AddressBO address = new AddressBO();
        address.setCity("Lyon");
        dealer.setAddress(address);
        // As the details' appointment button starts it (DealerHelper: the dealer given, its locator step skipped).
        Intent intent = ActivityHelperKt.intentTo(RuntimeEnvironment.getApplication(), Activities.DealerAppointmentActivity.INSTANCE);
        intent.putExtra("EXTRA_PDV", (Parcelable) dealer);
        intent.putExtra("EXTRA_SKIP_STEP_DEALER_LOCATOR", true);
        intent.putExtra("EXTRA_ISDEVIS", false);

        DealerAppointmentActivity activity = Robolectric.buildActivity(DealerAppointmentActivity.class, intent).setup().get();

        // The dealer's operations on that car, asked with the user's token, are listed.
        Wait.waitFor(() -> withText(activity.getWindow().getDecorView(), "Vidange") != null, () -> servers.requests);
        assertTrue(servers.requests.toString(), servers.requests.stream().anyMatch(r -> r.startsWith("POST /vehicles/" + vin + "/operations?")));
    }
}
