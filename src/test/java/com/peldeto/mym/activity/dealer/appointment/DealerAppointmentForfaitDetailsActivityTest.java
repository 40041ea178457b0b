/*
 * Drives the appointment flow under Robolectric against the back office's servers, from the choice
 * of an operation to the package details screen that its info icon starts, then checks that
 * screen's title and description lines. setUp saves the French culture, grants the CAT token to
 * the user, signs them in and stores the app's tokens. It also nulls SharedPreferencesHelper's
 * static instance and sets the NATIF appointment type; tearDown stops the servers. The test waits
 * with waitFor for views that appear only once asynchronous work finishes, and uses info to find
 * the clickable info icon in the view tree.
 */
package com.peldeto.mym.activity.dealer.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.base.authentication.domain.entities.Tokens;
import com.base.authentication.domain.usecases.StoreTokensUseCase;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.dealer.R;
import com.peldeto.mym.dealer.view.activities.DealerAppointmentActivity;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import makerservers.MakerServers;
import static com.peldeto.mym.host.Screen.withText;

/**
 * A package's details, as the appointment's list of chosen operations opens them from the package's
 * info icon: the package's title and its description lines.
 */
@RunWith(RobolectricTestRunner.class)
public class DealerAppointmentForfaitDetailsActivityTest {

    /**
     * The user's email, used both for the token grant and to look up the user's cars in the store.
     */
    private static final String EMAIL = "jane.doe@example.com";
    /**
     * Created in setUp by BackOffice.servers() and stopped in tearDown; its store answers grant
     * and filter calls.
     */
    private MakerServers servers;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The asserted labels ("Vidange", "Forfait vidange", "Filtre a huile") are French, so the
        // culture is saved before anything else reads it.
        new CultureConfigurationService(context).saveCulture("fr", "FR");
        // The back office: the maker's servers' replacement; the store's user, signed in with the first of their cars.
        servers = BackOffice.servers();
        // The granted token is the same CAT value stored as the app's token at the end of setUp.
        servers.store.grant("CAT", EMAIL);
        // The VIN is read from the first JSON car that the store's filter returns for this email;
        // get(0) throws if the store lists no car for it.
        SignedIn.withCar(context, EMAIL, servers.store.filter("cars", "email", EMAIL).get(0).getAsJsonObject().get("vin").getAsString());
        // sInstance is static and private, so reflection is needed to set it to null and drop any
        // helper instance it already holds.
        Field helper = SharedPreferencesHelper.class.getDeclaredField("sInstance");
        helper.setAccessible(true);
        helper.set(null, null);
        // commit() writes synchronously, so PREF_PRDV_TYPE is already NATIF when the activity
        // starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PREF_PRDV_TYPE", "NATIF").commit();
        // Resolving UserProfileService from Koin creates it before the token use case and the
        // activity run.
        KoinJavaComponent.get(UserProfileService.class);
        // Stores the MYM and CAT tokens with null as the third argument; CAT matches the grant
        // made to the store above.
        KoinJavaComponent.<StoreTokensUseCase>get(StoreTokensUseCase.class).invoke(new Tokens("MYM", "CAT", null));
    }

    @After
    public void tearDown() {
        // Runs after each test, so every test starts with servers that setUp has just created.
        servers.stop();
    }

    @Test
    public void thePackagesInfoShowsItsTitleAndDescriptions() throws Exception {
        // The dealer is built in place: only its id and a French address are set.
        DealerBO dealer = new DealerBO();
        // The store's dealer whose oil change comes as a package.
        dealer.setId("0000043");
        AddressBO address = new AddressBO();
        address.setCountry("FR");
        dealer.setAddress(address);
        // intentTo resolves the appointment screen from the navigation entry; the extras give it
        // the dealer, skip the dealer locator step and set EXTRA_ISDEVIS to false.
        Intent intent = ActivityHelperKt.intentTo(RuntimeEnvironment.getApplication(), Activities.DealerAppointmentActivity.INSTANCE);
        // The cast selects putExtra's Parcelable overload.
        intent.putExtra("EXTRA_PDV", (Parcelable) dealer);
        intent.putExtra("EXTRA_SKIP_STEP_DEALER_LOCATOR", true);
        intent.putExtra("EXTRA_ISDEVIS", false);
        // setup() takes the activity through create, start, resume and visible before the test
        // reads its window.
        DealerAppointmentActivity activity = Robolectric.buildActivity(DealerAppointmentActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();

        // The operation chosen: its packages are listed, each with its info icon.
        waitFor(() -> withText(screen, "Vidange") != null);
        withText(screen, "Vidange").performClick();
        // Idling the main looper runs the work the operation's click posted before the validate
        // button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_validate).performClick();
        // The packages load asynchronously, so the test polls until a clickable info icon exists.
        waitFor(() -> info(screen) != null);
        info(screen).performClick();

        // Robolectric only records the started intent; the test builds the details activity from
        // it below.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(DealerAppointmentForfaitDetailsActivity.class.getName(), open.getComponent().getClassName());
        DealerAppointmentForfaitDetailsActivity details = Robolectric.buildActivity(DealerAppointmentForfaitDetailsActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The details screen's views come from the app's R, not the dealer module's R used for the
        // buttons above.
        assertEquals("Forfait vidange", ((TextView) details.findViewById(com.peldeto.mym.R.id.title)).getText().toString());
        ListView lines = details.findViewById(com.peldeto.mym.R.id.listview);
        // Two description lines; index 1 is the second of them.
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("Filtre a huile", lines.getAdapter().getItem(1));
    }

    /**
     * Depth-first search that returns the first visible view with the info icon's id and a click
     * listener, or null if there is none, which lets it serve as waitFor's condition.
     */
    private static View info(View view) {
        if (view.getId() == R.id.icon_info && view.getVisibility() == View.VISIBLE && view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = info(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Polls up to 300 times, stopping as soon as the condition holds. Each round advances the main
     * looper by 200 ms of virtual time, then sleeps 100 ms of real time so background threads can
     * progress. That caps the wait at about 30 s of sleep; if the condition still fails, the
     * assert reports "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(100);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
