/*
 * Checks the feedback screen, with MakerServers playing the back office and the forms service.
 * ShadowMakerHosts and the instrumented OkHttp client route the SDK's calls to them. The first
 * test places a form in the SDK's local database, lets the settings call store the form id, and
 * opens the drawer item. It then follows the started intents to LorroviaActivity and checks that
 * its fragment shows that form. The second test stores the settings directly with no local form,
 * so the form is downloaded, answered with a rating of 4, and sent. The sent answers are checked
 * in the servers' "feedback" array.
 */
package com.base.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;

import com.base.data.datasources.boModels.SettingsBO;
import com.base.domain.usecases.SettingsUseCase;
import com.google.gson.JsonObject;
import com.google.android.material.navigation.NavigationView;
import com.lorrovia.sdk.ubform.sdk.form.FormClient;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.Screen;
import com.peldeto.mym.host.ShadowMakerHosts;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.host.Wait;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import makerservers.MakerServers;

/**
 * The feedback form: the back office's settings name the Lorrovia form, the main screen's drawer offers
 * it, and the feedback screen shows the form that the Lorrovia SDK keeps in its form store, or downloads
 * (from the forms' service, which the maker's hosts reach here) and then sends the answers of.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMakerHosts.class, instrumentedPackages = "okhttp3.OkHttpClient")
public class LorroviaActivityTest {

    /**
     * Assigned inside each test, so it can still be null in stop() if a test fails before starting
     * the servers.
     */
    private MakerServers servers;

    @After
    public void stop() {
        // Stops the servers only when a test got as far as starting them.
        if (servers != null) servers.stop();
    }

    @Test
    public void theDrawersFeedbackItemShowsTheFormTheSettingsName() throws Exception {
        // The back office: the maker's servers' replacement, whose settings name the feedback form.
        servers = BackOffice.servers();

        Application app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        // Waits for the profile service before the user and car are stored, so they are not stored
        // before it is ready.
        SignedIn.awaitProfileService();
        SignedIn.withCar(app, "jane.doe@example.com", "VF7AAAAAAAA000001");
        // the form as the SDK keeps it once downloaded
        SQLiteDatabase store = app.openOrCreateDatabase("lorrovia_forms.db", 0, null);
        // Builds the table the test expects the SDK to read: one row per form, keyed by id,
        // holding the form's JSON. The form "form-1" has no pages.
        store.execSQL("CREATE TABLE forms (id TEXT PRIMARY KEY, form TEXT)");
        ContentValues form = new ContentValues();
        form.put("id", "form-1");
        form.put("form", "{\"pages\":[]}");
        store.insert("forms", null, form);
        // Marks the database as version 1 before closing it, the schema version this table is
        // stored under.
        store.setVersion(1);
        store.close();

        // the settings call of the splash, the onboarding and the main screen
        KoinJavaComponent.<SettingsUseCase>get(SettingsUseCase.class).setSettings();
        // The settings call finishes off the main thread. This loop idles until the form id is
        // stored, for at most 300 rounds of about 100 ms each.
        for (int i = 0; i < 300 && SharedPreferencesHelper.getInstance(app).getLorroviaFormId().isEmpty(); i++) idle();

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        NavigationView navigation = main.findViewById(R.id.nav_view);
        // The feedback item is visible only once the settings name a form, so this checks that the
        // call above has taken effect.
        assertTrue(navigation.getMenu().findItem(R.id.userMenuFeedback).isVisible());
        navigation.getMenu().performIdentifierAction(R.id.userMenuFeedback, 0);

        Intent next;
        // Other activities may have been started first; their intents are skipped until the
        // feedback screen's intent turns up or none remain.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && !LorroviaActivity.class.getName().equals(next.getComponent().getClassName()));
        // Builds the feedback screen from the very intent the drawer started, so any extras it
        // carries are kept.
        LorroviaActivity feedback = Robolectric.buildActivity(LorroviaActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = feedback.getSupportFragmentManager().findFragmentById(R.id.layout_lorrovia);
        // The fragment in the form container is the SDK's FormClient, and its id is the one stored
        // in the settings and the database.
        assertEquals("form-1", ((FormClient) shown).getFormId());
    }

    @Test
    public void aFormNotStoredYetIsDownloadedShownAndSent() throws Exception {
        servers = BackOffice.servers();
        Application app = RuntimeEnvironment.getApplication();
        SettingsBO settings = new SettingsBO();
        // Enables the form directly in the stored settings, without the settings call. With no
        // local database row, the SDK has to download the form.
        settings.getBoLorrovia().setFormId("form-1");
        settings.getBoLorrovia().setLorroviaEnabled(true);
        SharedPreferencesHelper.getInstance(app).setSettingBO(settings);

        LorroviaActivity feedback = Robolectric.buildActivity(LorroviaActivity.class).setup().get();
        // The fragment appears only after the download. The servers' request log explains a
        // timeout.
        Wait.waitFor(() -> feedback.getSupportFragmentManager().findFragmentById(R.id.layout_lorrovia) != null, servers.requests::toString);
        View form = feedback.getSupportFragmentManager().findFragmentById(R.id.layout_lorrovia).requireView();
        if (Screen.withText(form, "How do you like the app?") == null) fail("the form's question is not shown");
        // Only the form's direct children are searched; each RatingBar among them gets 4 stars.
        for (int i = 0; i < ((ViewGroup) form).getChildCount(); i++) {
            if (((ViewGroup) form).getChildAt(i) instanceof RatingBar) ((RatingBar) ((ViewGroup) form).getChildAt(i)).setRating(4);
        }
        Screen.withText(form, "Send").performClick();

        // The screen finishing is the sign that sending completed. The stored answers are checked
        // after it.
        Wait.waitFor(feedback::isFinishing, servers.requests::toString);
        // The first stored feedback entry must carry the rating chosen above and the id of the
        // form answered.
        JsonObject sent = servers.store.array("feedback").get(0).getAsJsonObject();
        assertEquals(4, sent.get("rating").getAsInt());
        assertEquals("form-1", sent.get("form").getAsString());
    }

    /**
     * One polling round: run the main looper's queued tasks, then give background threads 100 ms.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it, so the interruption stays
            // visible on the test thread.
            Thread.currentThread().interrupt();
        }
    }
}
