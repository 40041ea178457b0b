/*
 * Drives the main tab activity under Robolectric against back-office servers started anew for each
 * test, with a user signed in and two cars stored. Each test opens the home, acts on its views,
 * dialogs or view model, then polls with waitFor until the selected VIN, a view's text or a state
 * reaches the expected value, handing the servers' request log to the wait for its timeout
 * message. The setup order matters: the servers exist before their tokens are registered, the
 * electric car is selected before the thermal one, and the CGU validation date is set last.
 * tearDown stops the servers after every test.
 */
package com.peldeto.mym.activity;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.peldeto.mym.host.Screen.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.base.domain.entities.CarSyncState;
import com.base.domain.repository.CarRepository;
import com.base.domain.usecases.SettingsUseCase;
import com.base.domain.repository.UserRepository;
import com.base.domain.usecases.GetSelectedCarChangeObservableUseCase;
import com.base.utils.AppUtils;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.base.view.viewmodel.MainTabViewModel;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.settings.SettingsActivity;
import com.peldeto.mym.activity.settings.UnitSettingsActivity;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.android.compat.ViewModelCompat;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen of the replacement's user with her two cars, as the sign-in stores them: the car
 * list of the toolbar switches the car shown, a deleted car leaves the screens on the other one, the
 * car selected at the start is set up as a switch sets it up, the home follows the distance unit chosen
 * in the settings, and the trips dashboard keeps one cost card when a fuel price is set.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabCarsTest {

    /**
     * Key under which the servers and the SignedIn helpers store the user and both cars.
     */
    private static final String EMAIL = "jane.doe@example.com";
    /**
     * Selected last in setUp, so it is the car shown when the home starts and the one the delete
     * test removes.
     */
    private static final String THERMAL = "VF7ABCDEFG0000001";
    /**
     * Selected first in setUp, which puts it first in the stored car list that the toolbar's
     * dialog shows.
     */
    private static final String ELECTRIC = "VR7ABCDEF00000002";

    /**
     * Replaced in each setUp; its request log describes a wait that times out.
     */
    private MakerServers servers;
    /**
     * Resolved from Koin when the test instance is built, then read for the selected VIN and the
     * user's cars.
     */
    private final CarRepository cars = KoinJavaComponent.get(CarRepository.class);

    @Before
    public void signedInWithTwoCars() throws Exception {
        // Started first because the back-office tokens below are registered on these servers.
        servers = BackOffice.servers();
        SignedIn.withBackOfficeTokens(servers, EMAIL);
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as(app, SignedIn.user(EMAIL));
        // Both selects store their car; the second leaves the thermal car selected at the start.
        SignedIn.select(app, SignedIn.car(EMAIL, ELECTRIC));
        SignedIn.select(app, SignedIn.car(EMAIL, THERMAL));
        // Sets the CGU validation date to now.
        KoinJavaComponent.<AppUtils>get(AppUtils.class).setCGUValidated(new Date());
    }

    @Test
    public void theCarSelectedAtTheStartIsSetUpAsASwitchSetsItUp() {
        // selected at the sign-in: no switch sets it up, the start does; the remote feature sets a car up when told
        // of a change
        SignedIn.select(RuntimeEnvironment.getApplication(), SignedIn.car(EMAIL, ELECTRIC));
        // Flag polled by the wait; the observer below sets it once a notification carries true.
        AtomicBoolean announced = new AtomicBoolean();
        // Registered before open() so that a change emitted while the activity starts is not
        // missed.
        KoinJavaComponent.<GetSelectedCarChangeObservableUseCase>get(GetSelectedCarChangeObservableUseCase.class).invoke()
                .observe(new CallBackListener<Boolean>() {
                    @Override
                    public void invoke(Boolean changed) {
                        // The OR keeps the flag true once seen, so a later false notification
                        // cannot reset it.
                        announced.set(announced.get() || changed);
                    }

                    @Override
                    public void onError(Failure error) {
                    }
                });
        open();

        // Passes only after the start has announced a change of the selected car; the contract is
        // checked after that.
        waitFor(announced::get, () -> servers.requests);
        // with the car's contracts from the store
        assertEquals("ASSOC-2", KoinJavaComponent.<UserRepository>get(UserRepository.class)
                .getUserContract(ELECTRIC, "RACCESS").getAssociationID());
    }

    @After
    public void tearDown() {
        // Stops this test's servers so the next setUp starts fresh ones.
        servers.stop();
    }

    /**
     * Runs create, start and resume with an explicit intent, then drains the main looper so that
     * work posted during setup runs before the test looks at the views.
     */
    private MainTabActivity open() {
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void theToolbarsCarListSwitchesToTheOtherCar() {
        MainTabActivity home = open();
        // A click on the toolbar shows the car list as a dialog fragment.
        home.findViewById(R.id.toolbar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps the last DialogFragment among the activity's fragments; if none is shown, list
        // stays null and the next line throws.
        DialogFragment list = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) list = (DialogFragment) f;
        }
        RecyclerView rows = list.requireView().findViewById(com.peldeto.mym.vehicle.R.id.select_vehicle_rv);
        // Measuring and laying the list out in a 1000 by 4000 box binds its rows; without a layout
        // findViewHolderForAdapterPosition(0) returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        // the stored order: the electric car first
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The switch finishes asynchronously, so the test polls the repository until the electric
        // VIN is selected.
        waitFor(() -> ELECTRIC.equals(cars.getSelectedCarVin()), () -> servers.requests);
    }

    @Test
    public void theHomeShowsMilesOnceTheyAreChosenInTheSettings() {
        // Keeps the controller rather than only the activity, so the home can be paused, stopped
        // and restarted around the settings screens.
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)).setup();
        MainTabActivity home = controller.get();
        // Koin returns the view model scoped to this activity, the instance the screen itself
        // observes.
        MainTabViewModel tabs = ViewModelCompat.getViewModel(home, MainTabViewModel.class);
        // Waits for the start's car switch to succeed before reading any distance label.
        waitFor(() -> tabs.getCarSwitchStatus().getValue() == CarSyncState.CAR_SWITCHED_SUCCESSFULLY, () -> servers.requests);
        String km = home.getString(R.string.Common_Distance_Km);
        // Baseline: a kilometre label must be shown before the unit is changed.
        waitFor(() -> withText(home.getWindow().getDecorView(), km) != null);

        // the user menu's settings, its units, miles; then back to the home
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_user_footer, 0);
        // Takes the home through pause and stop as leaving it would.
        controller.pause().stop();
        // Robolectric does not launch started activities; each screen is built from the intent
        // that its caller recorded.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        withText(settings.getWindow().getDecorView(), settings.getString(R.string.Common_Units)).performClick();
        UnitSettingsActivity units = Robolectric.buildActivity(UnitSettingsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // Tapping the distance group opens a list dialog.
        units.findViewById(R.id.group_distance).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Brings the home back through restart, start and resume, where it shows the distance unit
        // again.
        controller.restart().start().resume();

        String mi = home.getString(R.string.Common_Distance_Mi);
        waitFor(() -> withText(home.getWindow().getDecorView(), mi) != null, () -> servers.requests);
    }

    @Test
    public void aFuelPriceSetOnTheTripsDashboardLeavesOneCostCard() {
        // the back office's settings, as the start loads them (trips dashboard enabled)
        KoinJavaComponent.<SettingsUseCase>get(SettingsUseCase.class).setSettings();
        // The activity must not start before the settings are stored with driving data enabled.
        waitFor(() -> SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).getDrivingDataEnable());
        MainTabActivity home = open();
        TabLayout tabs = home.findViewById(R.id.tabs);
        String trips = home.getString(R.string.Navigation_Driving);
        // The trips tab counts as present only when tab 1 exists and carries the trips content
        // description.
        waitFor(() -> tabs.getTabCount() > 1 && trips.contentEquals(tabs.getTabAt(1).getContentDescription()), () -> servers.requests);
        tabs.getTabAt(1).view.performClick();
        // The id comes from the smartapps module's R class, where the cost container is declared.
        int costId = com.peldeto.mym.smartapps.R.id.coutContainer;
        // Waits until the container exists and holds at least one card.
        waitFor(() -> home.findViewById(costId) != null && ((ViewGroup) home.findViewById(costId)).getChildCount() > 0, () -> servers.requests);
        ViewGroup cost = home.findViewById(costId);
        // The first cost card opens the fuel price dialog.
        cost.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog price = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) price.findViewById(R.id.edit_fuel_price)).setText("1.85");
        // Confirms the 1.85 price with the dialog's positive button.
        price.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Polls the same container until a cost of 10.36 shows there.
        waitFor(() -> withText(cost, "10.36") != null, () -> servers.requests);
        // The price updates the existing card instead of adding a second one.
        assertEquals(1, cost.getChildCount());
    }

    @Test
    public void aDeletedCarLeavesTheScreensOnTheOther() {
        MainTabActivity home = open();
        TabLayout tabs = home.findViewById(R.id.tabs);
        // Opens the last tab, where the delete button is looked up.
        tabs.getTabAt(tabs.getTabCount() - 1).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Delete, then drain the looper so that the confirmation dialog is the latest one.
        home.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // After the deletion the repository must select the remaining electric car; a timeout
        // message also reports the selected VIN.
        waitFor(() -> ELECTRIC.equals(cars.getSelectedCarVin()), () -> servers.requests + " " + cars.getSelectedCarVin());
        // The thermal car is gone from the local cars, while the servers' store still holds the
        // electric car under the user's email.
        assertNull(cars.getUserCar(THERMAL));
        assertEquals(EMAIL, servers.store.car(ELECTRIC).get("email").getAsString());
    }
}
