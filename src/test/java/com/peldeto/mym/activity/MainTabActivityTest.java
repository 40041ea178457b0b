/*
 * Robolectric tests of the main tab screen for a signed-in user with a selected car. The @Before
 * method seeds that state through the culture service, the SignedIn helpers and this test's Koin
 * AppUtils. Each test then opens MainTabActivity through open(), which drains the main looper
 * before any assertion. The tests check the first page and drawer header, the tab-to-page switch,
 * the deep link kept at sign-in, and the universe bar's URL. Started screens are read from the
 * activity's shadow queue rather than shown.
 */
package com.peldeto.mym.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.base.data.datasources.boModels.SettingsBO;
import com.base.utils.AppUtils;
import com.base.view.activities.UserProfileActivity;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.carinfo.CarInfoFragment;
import com.peldeto.mym.activity.home.HomeFragment;
import com.peldeto.mym.activity.home.UniversActivity;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen as the splash opens it for a signed-in user with a vehicle: the state is seeded where
 * the login stores it (the user row marked logged in, the car row selected, the CGU validation date),
 * after the culture was saved and the application set up for it as on a start with a saved culture.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    private static final String EMAIL = "jane.doe@example.com";
    /**
     * The universe page's expected URL is built from this value, so it must stay the VIN of the
     * seeded car.
     */
    private static final String VIN = "VF7AAAAAAAA000001";

    private MainTabActivity activity;

    @Before
    public void signedInUserWithACar() {
        Application app = RuntimeEnvironment.getApplication();
        // The save comes before initCulture so that the application is set up for fr_FR, as on a
        // start with a saved culture.
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        SignedIn.awaitProfileService();

        UserMergeBO user = SignedIn.user(EMAIL);
        user.setFirstName("Jane");
        user.setLastName("Doe");
        SignedIn.as(app, user);

        UserCarMergeBO car = SignedIn.car(EMAIL, VIN);
        car.setName("My car");
        car.setModel("C5 AIRCROSS");
        car.setShortModel("C5 AIRCROSS");
        car.setMileage(12000);
        SignedIn.select(app, car);

        // This is the AppUtils of this test's Koin, which the new Application's onCreate started.
        AppUtils appUtils = KoinJavaComponent.get(AppUtils.class);
        appUtils.setCGUValidated(new Date());

    }

    /** The main screen as the splash opens it. */
    private void open() {
        open(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
    }

    private void open(Intent intent) {
        // setup() takes the screen through create, start and resume; idling the main looper then
        // runs work it posted, so the views are filled before the tests read them.
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
    }

    @Test
    public void opensOnTheHomeWithTheSignedInUserInTheDrawer() {
        open();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Page 0 is the home, where the screen opens.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(currentPage(pager) instanceof HomeFragment);
        // Each page has one tab, so the two counts must match.
        assertEquals(pager.getAdapter().getCount(), tabs.getTabCount());

        NavigationView navigation = activity.findViewById(R.id.nav_view);
        TextView name = navigation.getHeaderView(0).findViewById(R.id.name);
        assertTrue(name.getText().toString().contains("Jane"));
    }

    @Test
    public void theNameInTheDrawerLeadsToTheProfile() {
        open();
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        navigation.getHeaderView(0).findViewById(R.id.name).performClick();

        Intent next;
        // getNextStartedActivity removes each intent it returns, so this loop skips other screens
        // started on opening. It stops at the profile intent, or at null once the queue is empty,
        // which the assertion then rejects.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && !UserProfileActivity.class.getName().equals(next.getComponent().getClassName()));
        assertTrue(next != null);
    }

    @Test
    public void aTappedTabShowsItsPage() {
        open();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // The last tab is expected to hold the car info page.
        int last = tabs.getTabCount() - 1;

        tabs.getTabAt(last).view.performClick();
        // The pager switches pages through posted work, so the looper is idled before the current
        // item is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(last, pager.getCurrentItem());
        assertTrue(currentPage(pager) instanceof CarInfoFragment);
        tabs.getTabAt(0).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(currentPage(pager) instanceof HomeFragment);
    }

    /**
     * A dynamic link kept by the sign-in screens is followed once the main screen shows. Play
     * services is absent from this host, so the link comes as it hands it over in an intent.
     */
    @Test
    public void theDeepLinkKeptAtSignInOpensItsScreen() {
        // The sign-in screens keep the link in this static; the last assertion expects it emptied
        // once followed, so a later opening does not follow it again.
        MainTabActivity.DEEPLINK = "branduniverse";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        // The link data is put under the extra that Firebase Dynamic Links reads from an intent.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(null, "branduniverse", 0, 0L, null, null),
                intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        open(intent);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UniversActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", MainTabActivity.DEEPLINK);
    }

    /** The home's universe bar, which the settings enable, opens the brand universe at the parameters' page. */
    @Test
    public void theUniverseBarOpensTheBrandUniversePage() {
        SettingsBO settings = new SettingsBO();
        settings.setUniversEnable(true);
        // The settings are stored before opening because the home reads them when it builds its
        // universe bar.
        SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).setSettingBO(settings);
        open();
        activity.findViewById(R.id.txtBrandUnivers).performClick();

        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && !UniversActivity.class.getName().equals(next.getComponent().getClassName()));
        // Robolectric only records the started intent, so the universe screen is built from it
        // here to see which page its web view loads.
        UniversActivity universe = Robolectric.buildActivity(UniversActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = universe.findViewById(R.id.webview_container);
        // The loaded URL is also the failure message, so a mismatch shows what was loaded.
        assertTrue(shadowOf(page).getLastLoadedUrl(),
                shadowOf(page).getLastLoadedUrl().startsWith("http://localhost:8080/univers?origin=app&vin[]=" + VIN));
    }

    private static Fragment currentPage(ViewPager pager) {
        // The adapter is cast to the screen's own pager adapter, whose getItem gives the page at
        // the pager's current index.
        return ((MainTabDrawerDelegate.ViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }
}
