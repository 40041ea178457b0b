/*
 * Tests the BTA secure-code form and the connected services detail screen under Robolectric, with
 * the user signed in, one car selected, a CAT token stored and granted on fresh back-office
 * servers. The form tests type a code, tap validate and turn the main looper until the activity
 * finishes or the field shows an error, using the request log as the failure message. The detail
 * tests build the detail activity with route 0, open section cards by clicking each section's
 * first child, and find the sheets as fragments through sheet and sheetOrNull. connectPack sets
 * the culture, the PIMS email and the car's eligible protocols before the screen opens.
 */
package com.peldeto.mym.activity.carinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.base.authentication.domain.repository.TokenStorageRepository;
import com.google.android.material.textfield.TextInputLayout;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.utilities.BTACodeSecureUtils;
import com.peldeto.mym.view.InfoContractView;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.peldeto.mym.host.Screen.fragment;
import static com.peldeto.mym.host.Screen.withText;
import static com.peldeto.mym.host.Wait.waitFor;

/**
 * The secure code of the Bluetooth connection (BTA) contract, as the connect pack opens its form:
 * the code typed goes to the back office, and its acceptance is kept for the car; a wrong one shows the
 * back office's error under the field.
 */
@RunWith(RobolectricTestRunner.class)
public class BTACodeSecureActivityTest {

    private static final String EMAIL = "jane.doe@example.com";
    private static final String VIN = "VF7ABCDEFG0000001";

    /**
     * Null until setUp reaches BackOffice.servers(), so tearDown checks it first.
     */
    private MakerServers servers;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Called before the Koin lookup of the token storage further down.
        SignedIn.withModules(app);
        SignedIn.as(app, SignedIn.user(EMAIL));
        UserCarMergeBO car = SignedIn.car(EMAIL, VIN);
        car.setName("My car");
        // The form tests run with the car eligible for BTA2 alone; connectPack replaces this list
        // per test.
        car.setProtocolsEligibility(java.util.Collections.singletonList("BTA2"));
        SignedIn.select(app, car);
        // The same token is granted to the user's email on the servers below.
        KoinJavaComponent.<TokenStorageRepository>get(TokenStorageRepository.class).setCatToken("CAT-TOKEN");
        // Builds the UserProfileService instance with the BO user service before any screen asks
        // for it.
        UserProfileService.getInstance(app, BOUserService.getInstance(app));

        // Here the servers start after the sign-in, and only the CAT token is granted on them.
        servers = BackOffice.servers();
        servers.store.grant("CAT-TOKEN", EMAIL);
    }

    @After
    public void tearDown() {
        if (servers != null) servers.stop();
    }

    @Test
    public void acceptedCodeIsSentAndKeptForTheCar() throws Exception {
        BTACodeSecureActivity activity = Robolectric.buildActivity(BTACodeSecureActivity.class,
                new Intent(app, BTACodeSecureActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.edit_code)).setText("abcde1234");
        activity.findViewById(R.id.btn_validate).performClick();

        // At most 300 rounds of draining the looper and sleeping 100 ms, about 30 seconds, so that
        // answers from the servers' threads reach the main thread.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // An explicit fail carries the request log, which a bare assertion on isFinishing would
        // not show.
        if (!activity.isFinishing()) fail("not finished; requests: " + servers.requests);
        // The first request must be the BTA contract POST for this VIN; the trailing question mark
        // requires a query string.
        assertTrue(servers.requests.toString(), servers.requests.get(0).startsWith("POST /user/vehicles/" + VIN + "/contracts/bta?"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The acceptance is kept per VIN, read back through BTACodeSecureUtils.
        assertTrue(BTACodeSecureUtils.isCodeSecureOK(app, VIN));
    }

    @Test
    public void afterTheAcceptedCodeTheConnectPackDetailsShowItsDates() throws Exception {
        BTACodeSecureActivity form = Robolectric.buildActivity(BTACodeSecureActivity.class,
                new Intent(app, BTACodeSecureActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.edit_code)).setText("ABCDE1234");
        form.findViewById(R.id.btn_validate).performClick();
        // The code must be accepted and the form closed before the details are opened.
        waitFor(form::isFinishing, () -> servers.requests);

        // as the my-services list opens the Connect pack (route 0)
        Activity details = Robolectric.buildActivity(com.base.view.activities.ConnectedServicesDetailActivity.class,
                new Intent(app, com.base.view.activities.ConnectedServicesDetailActivity.class).putExtra("arg_route", 0)).setup().get();
        // Section 0 of the container is the Connect pack; its first child is the header that opens
        // the card.
        ViewGroup sections = details.findViewById(R.id.container);
        waitFor(() -> sections.getChildCount() > 0, () -> servers.requests);
        ((ViewGroup) sections.getChildAt(0)).getChildAt(0).performClick(); // the Connect pack's card opened by its header
        // Formats the expected end date as a date with its year in the activity's locale, the form
        // the card shows.
        String end = DateUtils.formatDateTime(details, 1830297600000L, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        // Both the view type and the date text are checked, and the request log is the message.
        assertTrue("requests: " + servers.requests, details.findViewById(R.id.icv_date_connect_pack) instanceof InfoContractView
                && withText(details.findViewById(R.id.icv_date_connect_pack), end) != null);
        // The code is taken: the secure code box is gone.
        assertEquals(View.GONE, details.findViewById(R.id.btn_code_secure).getVisibility());
    }

    @Test
    public void beforeTheCodeCareOpensThePageOfTheCarsCodeThatTheServersServe() throws Exception {
        // a start with a saved culture, signed in to PIMS (which tells whether the car has trips), as the home leaves it
        Activity details = connectPack("BTA2", "cea");
        ViewGroup sections = details.findViewById(R.id.container);
        ((ViewGroup) sections.getChildAt(0)).getChildAt(0).performClick();
        details.findViewById(R.id.btn_care).performClick();

        // The care button records a start of the web view activity instead of opening it.
        Intent web = shadowOf(details).getNextStartedActivity();
        assertEquals(com.peldeto.mym.activity.WebviewSimpleActivity.class.getName(), web.getComponent().getClassName());
        // the web view's page, as the servers answer it: the code of the selected car, for its owner
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(web.getStringExtra("arg_url")).openConnection();
        assertEquals(200, page.getResponseCode());
        String body = new String(page.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(body, body.contains(VIN + ": ABCDE1234"));

        // the Bluetooth section (the pack not active, the car eligible for CEA): its how-to, and no word of the code box
        View section = bluetoothSection(details);
        assertNotNull(withText(section, app.getString(R.string.ConnectedServices_Bluetooth_CEA_HowTo, app.getString(R.string.brand_name))));
        // Neither the care label nor the secure code label appears in the Bluetooth section.
        assertNull(withText(section, app.getString(R.string.button_care)));
        assertNull(withText(section, app.getString(R.string.button_code_secure)));
    }

    @Test
    public void theBluetoothSectionsLinksOpenTheTutorialAndThePrivacySheet() throws Exception {
        Activity details = connectPack("BTA2", "cea");
        ViewGroup section = bluetoothSection(details);
        String brand = app.getString(R.string.brand_name);

        withText(section, app.getString(R.string.Bluetooth_Link_Tutorial)).performClick();
        // sheet drains the looper first, so the fragment added by the click is attached.
        View tutorial = sheet(details, com.base.view.fragments.BluetoothTutorialFragment.class);
        assertNotNull(withText(tutorial, app.getString(R.string.ConnectSmartphone_Description10)));
        assertNotNull(withText(tutorial, app.getString(R.string.ConnectSmartphone_Description9, brand)));
        // The understood button dismisses the sheet; after the looper runs, the fragment is no
        // longer found.
        tutorial.findViewById(R.id.btn_understood).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sheetOrNull(details, com.base.view.fragments.BluetoothTutorialFragment.class));

        // the NAC sheet: the assistance section open; a tap on the main screen's header opens it and closes the other
        withText(section, app.getString(R.string.Bluetooth_Link_Privacy)).performClick();
        View privacy = sheet(details, com.base.view.fragments.HandlePrivacyNACFragment.class);
        String assistance = app.getString(R.string.BluetoothServices_Privacy_NAC_Description6, brand);
        String mainScreen = app.getString(R.string.BluetoothServices_Privacy_NAC_MainScreen_Description1);
        assertNotNull(withText(privacy, app.getString(R.string.BluetoothServices_Privacy_NAC_Description3, brand)));
        assertNotNull(withText(privacy, assistance));
        // Before the tap only the assistance text is shown.
        assertNull(withText(privacy, mainScreen));
        privacy.findViewById(R.id.linearlayout_main_screen).performClick();
        // One tap on the main screen header swaps the two texts, which the wait checks together.
        waitFor(() -> withText(privacy, mainScreen) != null && withText(privacy, assistance) == null);
        privacy.findViewById(R.id.btn_understood).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sheetOrNull(details, com.base.view.fragments.HandlePrivacyNACFragment.class));
    }

    @Test
    public void forABsrfCarThePrivacyLinkOpensTheIviSheet() throws Exception {
        // Adding bsrf to the protocols routes the privacy link to the IVI sheet.
        Activity details = connectPack("BTA2", "cea", "bsrf");
        withText(bluetoothSection(details), app.getString(R.string.Bluetooth_Link_Privacy)).performClick();
        View privacy = sheet(details, com.base.view.fragments.HandlePrivacyIVIFragment.class);
        assertNotNull(withText(privacy, app.getString(R.string.BluetoothServices_Privacy_IVI_Description, app.getString(R.string.brand_name))));
        // The NAC sheet is not shown alongside it.
        assertNull(sheetOrNull(details, com.base.view.fragments.HandlePrivacyNACFragment.class));
    }

    /** The car's connected services as the my-services list opens the Connect pack (route 0), after a start with a saved
     *  culture, signed in to PIMS (which tells whether the car has trips), as the home leaves it. */
    private Activity connectPack(String... protocols) throws Exception {
        // The culture is saved and then read by initCulture before any screen starts.
        new com.peldeto.cultureconfigurationlib.service.CultureConfigurationService(app).saveCulture("fr", "FR");
        ((com.peldeto.mym.MyMarqueApplication) app).initCulture();
        // Stores the user's email in the PIMS cache.
        new com.obreno.pims.authentUI.storage.CacheManager(app).setEmail(EMAIL);
        UserCarMergeBO car = SignedIn.car(EMAIL, VIN);
        // The protocols passed in replace the car's eligibility before it is selected.
        car.setProtocolsEligibility(java.util.Arrays.asList(protocols));
        SignedIn.select(app, car);
        Activity details = Robolectric.buildActivity(com.base.view.activities.ConnectedServicesDetailActivity.class,
                new Intent(app, com.base.view.activities.ConnectedServicesDetailActivity.class).putExtra("arg_route", 0)).setup().get();
        ViewGroup sections = details.findViewById(R.id.container);
        // Waits for at least two sections, since bluetoothSection reads child 1.
        waitFor(() -> sections.getChildCount() > 1, () -> servers.requests);
        return details;
    }

    /** The Bluetooth section (the pack not active, the car eligible), opened by its header. */
    private static ViewGroup bluetoothSection(Activity details) {
        // Child 1 of the container is the Bluetooth section; its first child is the header that
        // the click opens.
        ViewGroup section = (ViewGroup) ((ViewGroup) details.findViewById(R.id.container)).getChildAt(1);
        section.getChildAt(0).performClick();
        return section;
    }

    /**
     * Fails with the fragment's simple name if the sheet is not shown after the looper is drained.
     */
    private static View sheet(Activity activity, Class<? extends androidx.fragment.app.Fragment> type) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = sheetOrNull(activity, type);
        assertNotNull(type.getSimpleName() + " not shown", view);
        return view;
    }

    /**
     * Returns null both when no fragment of that type is found and when the fragment has no view.
     */
    private static View sheetOrNull(Activity activity, Class<? extends androidx.fragment.app.Fragment> type) {
        androidx.fragment.app.Fragment sheet = fragment(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager(), type);
        return sheet == null ? null : sheet.getView();
    }

    @Test
    public void wrongCodeShowsTheCodesErrorUnderTheField() throws Exception {
        BTACodeSecureActivity activity = Robolectric.buildActivity(BTACodeSecureActivity.class,
                new Intent(app, BTACodeSecureActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.edit_code)).setText("ZZZZZ0000");
        activity.findViewById(R.id.btn_validate).performClick();

        TextInputLayout field = activity.findViewById(R.id.textInputLayout_code);
        // Polls for at most about 30 seconds until the field shows an error.
        for (int i = 0; i < 300 && field.getError() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // String.valueOf turns a missing error into the text null, so a timeout shows as a
        // mismatch with the request log.
        assertEquals(servers.requests.toString(), activity.getString(R.string.Common_Error_132), String.valueOf(field.getError()));
        // The code field stays enabled after the error, ready for another try.
        assertTrue(activity.findViewById(R.id.edit_code).isEnabled());
    }
}
