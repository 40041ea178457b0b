/*
 * Exercises the dealer locator screen under Robolectric against a local back office started before
 * each test and stopped after it. Each test builds the activity from the navigation intent and
 * finds the map fragment in R.id.container. It then drives the search or the map inside that
 * fragment's child fragments. Finally it polls the main looper until the asynchronous answer
 * reaches the view model or the map.
 */
package com.peldeto.mym.dealer.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.base.domain.entities.DealerMYM;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.ShadowGoogleMap;
import com.peldeto.mym.host.ShadowMapFragment;
import com.peldeto.mym.dealer.R;
import com.peldeto.mym.dealer.view.fragments.DealerLocatorMapFragment;
import com.peldeto.mym.dealer.view.viewmodel.DealerLocatorMapFragmentViewModel;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.navigation.Activities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import makerservers.MakerServers;

/**
 * The dealer locator as the app opens it (navigation's class name): a place picked in the search
 * field asks the back office for the dealers around it, and the answer becomes the map's results;
 * a town typed in the search shows its dealers as the map's markers, and a tapped one opens its details.
 */
@RunWith(RobolectricTestRunner.class)
public class DealerLocatorActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown; the tests read the HTTP requests it recorded
     * to check what the app sent.
     */
    private MakerServers servers;

    /**
     * The culture is saved before any activity is built, since the dealer request must carry
     * culture=fr_FR.
     */
    @Before
    public void setUp() throws Exception {
        // The culture chosen on the country screen (the back office is asked in it).
        new CultureConfigurationService(RuntimeEnvironment.getApplication()).saveCulture("fr", "FR");
        // The start path builds the profile service before any dealer screen.
        KoinJavaComponent.get(UserProfileService.class);
        // The back office (localhost:8080): the maker's servers' replacement, whose dealers are the store's.
        servers = BackOffice.servers();
    }

    @After
    public void tearDown() {
        // Frees the port for the next test's server, which BackOffice.servers retries while the
        // port is held.
        servers.stop();
    }

    @Test
    public void placePickedInTheSearchFieldListsTheBackOfficesDealersAroundIt() throws Exception {
        Intent intent = ActivityHelperKt.intentTo(RuntimeEnvironment.getApplication(), Activities.DealerLocatorActivity.INSTANCE);
        Activity activity = Robolectric.buildActivity(DealerLocatorActivity.class, intent).setup().get();
        DealerLocatorMapFragment map = (DealerLocatorMapFragment) ((DealerLocatorActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.container);
        // The search widget belongs to the map fragment, so it is looked up in that fragment's
        // child manager, not the activity's.
        Fragment search = map.getChildFragmentManager().findFragmentById(R.id.autocomplete_fragment);

        // The user picks "Lyon" among the place service's suggestions (the service is outside).
        listenerOf((AutocompleteSupportFragment) search)
                .onPlaceSelected(new Place("lyon", "Lyon", null, new LatLng(45.75, 4.85)));

        DealerLocatorMapFragmentViewModel model = map.baseFragmentViewModel;
        // At most 300 rounds, each running queued main-looper work and then sleeping 100 ms, so
        // about 30 seconds of wall time; it stops once the model holds any result.
        for (int i = 0; i < 300 && (model.getResults() == null || model.getResults().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Takes the first dealers query the server saw; if there is none, the whole request list
        // becomes the string, so a failure message shows what was sent.
        String request = servers.requests.stream().filter(r -> r.startsWith("GET /api/v1/dealers?")).findFirst().orElse(String.valueOf(servers.requests));
        // The picked place's coordinates, 45.75 and 4.85, must reach the query unchanged, with the
        // saved culture joined as fr_FR.
        assertTrue(request, request.contains("latitude=45.75") && request.contains("longitude=4.85")
                && request.contains("culture=fr_FR"));
        List<DealerMYM> results = model.getResults();
        assertEquals(1, results.size());
        // The one dealer of the store within reach of Lyon.
        assertEquals("Garage du Rhone", results.get(0).getName());
        assertEquals("Lyon", model.getSearchQuery());
    }

    @Test
    public void townTypedInTheSearchShowsItsDealersOnTheMapAndATappedOneOpensItsDetails() throws Exception {
        Intent intent = ActivityHelperKt.intentTo(RuntimeEnvironment.getApplication(), Activities.DealerLocatorActivity.INSTANCE);
        DealerLocatorActivity activity = Robolectric.buildActivity(DealerLocatorActivity.class, intent).setup().get();
        DealerLocatorMapFragment locator = (DealerLocatorMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // requireView throws if the search fragment has no view yet; its root view is used
        // directly as the text field.
        EditText search = (EditText) locator.getChildFragmentManager().findFragmentById(R.id.autocomplete_fragment).requireView();
        search.setText("Lyon");
        // The search action submits the typed text as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The map (the host's stand-in for the device's renderer) shows the dealers found around the town.
        ShadowGoogleMap map = Shadow.extract(((ShadowMapFragment) Shadow.extract(
                locator.getChildFragmentManager().findFragmentById(R.id.container_map))).map());
        // Same 300-round poll as above, ending once the map holds at least one marker.
        for (int i = 0; i < 300 && map.markers().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(1, map.markers().size());
        Marker marker = map.markers().get(0);
        assertEquals("Garage du Rhone", marker.getTitle());

        // Idling after the tap runs the UI work it queued, so the more button can be found and
        // clicked.
        map.tap(marker);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started intents instead of launching them, so the details screen is
        // checked through the next recorded intent.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DealerDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The dealer travels as a parcelable extra under the details activity's key, and its id
        // must be the tapped dealer's.
        assertEquals("0000042", ((DealerMYM) details.getParcelableExtra(DealerDetailsActivity.Companion.getEXTRA_DEALER())).getId());
    }

    @Test
    public void closedLocatorHearsNoMorePositions() {
        // Granted before the activity is built, so the screen sees the permissions during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = ActivityHelperKt.intentTo(RuntimeEnvironment.getApplication(), Activities.DealerLocatorActivity.INSTANCE);
        ActivityController<DealerLocatorActivity> screen = Robolectric.buildActivity(DealerLocatorActivity.class, intent).setup();
        DealerLocatorMapFragmentViewModel model = ((DealerLocatorMapFragment) screen.get()
                .getSupportFragmentManager().findFragmentById(R.id.container)).baseFragmentViewModel;
        // the screen follows the phone's position a second after the permission is known, then the user closes it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Runs the activity's full teardown in lifecycle order before any position is reported.
        screen.pause().stop().destroy();

        // A GPS fix at the same Lyon coordinates, stamped with the current time, is pushed through
        // the shadow location manager after the screen is gone.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.75);
        here.setLongitude(4.85);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        // The model kept no location, so nothing left listening handed the fix on.
        assertNull(model.getLastLocation());
    }

    /**
     * Reads the fragment's private listener field by reflection, so the test can call
     * onPlaceSelected as the place service would; assertNotNull fails first if no search fragment
     * was found.
     */
    private static PlaceSelectionListener listenerOf(AutocompleteSupportFragment search) throws Exception {
        assertNotNull(search);
        Field field = AutocompleteSupportFragment.class.getDeclaredField("listener");
        field.setAccessible(true);
        return (PlaceSelectionListener) field.get(search);
    }
}
