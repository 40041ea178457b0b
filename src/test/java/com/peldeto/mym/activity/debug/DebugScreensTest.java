/*
 * Exercises the screens of the debug menu under Robolectric for a signed-in user with a
 * CEA-eligible car, against the back office's servers. setUp initialises the culture and modules,
 * signs the user in, selects the car, fills PIMS' cache with an identity and stores a CAT token
 * that the servers' store is granted; tearDown stops the servers. Each test opens DebugActivity
 * through clickInMenu, takes the intent that the chosen entry started and builds that screen
 * itself. The screens covered are the API call log and its detail, the trip generator with the
 * trip list, and the CEA log export by mail. Waits go through the shared waitFor, with the
 * servers' recorded requests as a second supplier.
 */
package com.peldeto.mym.activity.debug;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.authentication.domain.repository.TokenStorageRepository;
import com.obreno.pims.authentUI.storage.CacheManager;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.DebugActivity;
import com.peldeto.mym.activity.modernization.ModernizationCampaignActivity;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The debug screens as the debug menu opens them (the drawer's debug item, hidden in this build, opens
 * DebugActivity by intent), for a signed-in user whose selected car is CEA-eligible.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    /**
     * The signed-in user's email, used for the PIMS cache identity and the store's token grant.
     */
    private static final String EMAIL = "jane.doe@example.com";
    /**
     * The selected car's VIN; the CEA screen must show it, and the logged recall call's URL must
     * contain it.
     */
    private static final String VIN = "VF7ABCDEFG0000001";

    /**
     * Set in setUp; the tests and clickInMenu build intents and file paths from it.
     */
    private Application app;
    /**
     * Null if setUp fails before the servers are created, which is why tearDown checks it.
     */
    private MakerServers servers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        // the start with a saved culture: PIMS configured, then the app's modules
        ((MyMarqueApplication) app).initCulture();
        SignedIn.awaitProfileService();
        SignedIn.as(app, SignedIn.user(EMAIL));
        UserCarMergeBO car = SignedIn.car(EMAIL, VIN);
        // An ArrayList holding the single "cea" protocol, which makes the car eligible for the CEA
        // entry tested below.
        car.setProtocolsEligibility(new ArrayList<>(Collections.singletonList("cea")));
        SignedIn.select(app, car);
        // the identity the sign-in leaves in PIMS' cache (the trip store keeps trips per customer)
        CacheManager identity = new CacheManager(app);
        identity.setEmail(EMAIL);
        identity.setCustomerId("customer-1");
        // This CAT token must equal the one granted to the store below.
        KoinJavaComponent.<TokenStorageRepository>get(TokenStorageRepository.class).setCatToken("CAT-TOKEN");

        // The servers start only after all of the sign-in state is in place.
        servers = BackOffice.servers();
        servers.store.grant("CAT-TOKEN", EMAIL);
    }

    @After
    public void tearDown() {
        if (servers != null) servers.stop();
    }

    @Test
    public void theCallLogListsTheBackOfficeCallsAndItsDetailShowsOne() {
        // a back-office call of the app: the VIN check of the drawer
        ModernizationCampaignActivity check = Robolectric.buildActivity(ModernizationCampaignActivity.class,
                new Intent(app, ModernizationCampaignActivity.class)).setup().get();
        // The VIN check's button makes a back-office call, which the app logs as a file under
        // apicalls in its files directory; the test waits for that folder to have an entry.
        check.findViewById(R.id.btnAction).performClick();
        File logs = new File(app.getFilesDir(), "apicalls");
        // list() returns null while the folder does not exist, hence the null check before the
        // length.
        waitFor(() -> logs.list() != null && logs.list().length > 0, servers.requests::toString);

        Intent callLog = clickInMenu(R.id.btn_call_log);
        assertEquals(ApiLogCallActivity.class.getName(), callLog.getComponent().getClassName());
        ApiLogCallActivity list = Robolectric.buildActivity(ApiLogCallActivity.class, callLog).setup().get();
        RecyclerView calls = list.findViewById(R.id.recycler_view_api_call);
        // The adapter must hold exactly one call and the RecyclerView must have laid out its one
        // row before the row is read.
        waitFor(() -> calls.getAdapter().getItemCount() == 1 && calls.getChildCount() == 1, servers.requests::toString);
        TextView row = calls.getChildAt(0).findViewById(R.id.date_api_call);
        // The row's text is also the assertion message, so a failure prints what the row showed.
        assertTrue(row.getText().toString(), row.getText().toString().contains("recall"));

        // Clicking the row starts the detail screen for that call, read from the list's shadow.
        calls.getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailApiLogCallActivity.class.getName(), detail.getComponent().getClassName());
        DetailApiLogCallActivity shown = Robolectric.buildActivity(DetailApiLogCallActivity.class, detail).setup().get();
        String info = ((TextView) shown.findViewById(R.id.info_api_call)).getText().toString();
        // The detail must name the local servers' URL, the recall path for this VIN, the POST
        // method and status 200.
        assertTrue(info, info.contains("URL : http://localhost:8080/") && info.contains("/user/vehicles/" + VIN + "/recall")
                && info.contains("Method : POST") && info.contains("Status : 200"));
    }

    @Test
    public void theTripGeneratorImportsItsTripsIntoTheTripStoreAndCloses() {
        // Three trips are requested, so the trip list must later hold exactly three rows.
        Intent generate = clickInMenu(R.id.btn_trips_generator);
        assertEquals(DebugTripsGeneratorActivity.class.getName(), generate.getComponent().getClassName());
        DebugTripsGeneratorActivity generator = Robolectric.buildActivity(DebugTripsGeneratorActivity.class, generate).setup().get();
        ((EditText) generator.findViewById(R.id.edit_count)).setText("3");
        // The validate button's id comes from the mycitroen module's R.
        generator.findViewById(com.peldeto.mym.mycitroen.R.id.btn_validate).performClick();
        // it closes once PIMS' trip store has taken the generated file
        waitFor(generator::isFinishing, servers.requests::toString);

        // the debug trips list shows them (valid trips: a distance and a fuel consumption)
        Intent trips = clickInMenu(R.id.btn_trips);
        assertEquals(DebugTripsActivity.class.getName(), trips.getComponent().getClassName());
        DebugTripsActivity list = Robolectric.buildActivity(DebugTripsActivity.class, trips).setup().get();
        ListView rows = list.findViewById(R.id.listView);
        // The adapter is null until the trips load, hence the null check before the count.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3, servers.requests::toString);
    }

    @Test
    public void theCeaScreenExportsTheLogByMailWithTheCarsVin() throws Exception {
        Intent cea = clickInMenu(R.id.btn_cea);
        assertEquals(DebugCEAActivity.class.getName(), cea.getComponent().getClassName());
        DebugCEAActivity screen = Robolectric.buildActivity(DebugCEAActivity.class, cea).setup().get();
        // The CEA screen shows the VIN of the car selected in setUp.
        assertEquals(VIN, ((TextView) screen.findViewById(R.id.txt_vin)).getText().toString());

        screen.findViewById(R.id.btn_export).performClick();
        // Export starts a send intent with several attachments, whose text must carry the VIN.
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("VIN : " + VIN));
        // The EXTRA_STREAM list holds content URIs; the first is the log and the last is a
        // database copy.
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // the log file first, then the copies of the app's databases that exist, each read as a mail app does
        File log = new File(new File(app.getCacheDir(), "logs"), files.get(0).getLastPathSegment());
        try (java.io.InputStream in = app.getContentResolver().openInputStream(files.get(0))) {
            // The bytes read through the content resolver must equal the file's bytes, so the URI
            // serves that very file.
            assertEquals(new String(java.nio.file.Files.readAllBytes(log.toPath())), new String(in.readAllBytes()));
        }
        try (java.io.InputStream in = app.getContentResolver().openInputStream(files.get(files.size() - 1))) {
            // Every SQLite database file begins with the header "SQLite format 3", so the last
            // attachment must be a real database.
            assertTrue(new String(in.readAllBytes()).startsWith("SQLite format 3"));
        }
    }

    /** Opens the debug menu as the drawer does and returns the screen that the given entry starts. */
    private Intent clickInMenu(int entry) {
        // A fresh DebugActivity is built for each entry; idling runs what it posted during setup
        // before the entry is clicked.
        DebugActivity menu = Robolectric.buildActivity(DebugActivity.class, new Intent(app, DebugActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewById(entry).performClick();
        // Returns null if the click started no activity.
        return shadowOf(menu).getNextStartedActivity();
    }
}
