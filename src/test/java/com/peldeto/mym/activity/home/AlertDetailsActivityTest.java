/*
 * Drives the alert details screen from a bare host activity. The host calls launchActivity with
 * two alerts, and the intent it records is captured and checked. That intent then builds the
 * details activity on its own, so the launch and the screen are checked separately. The saved
 * culture and a signed-in user with a car are set up before any activity is built. After the list
 * and the contact sheet are checked, the contact button is clicked and the looper and the panel's
 * scroll are driven by hand until the panel settles.
 */
package com.peldeto.mym.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.base.view.fragments.ContactSheetFragment;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.host.SignedIn;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The car's alerts as the home's and the maintenance timelines' alert cards open them
 * (AlertDetailsActivity.launchActivity): one row per alert, and the contact button opens the
 * panel with the contact sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertDetailsActivityTest {

    @Test
    public void alertsAreListedAndTheContactButtonOpensTheContactPanel() {
        Application app = RuntimeEnvironment.getApplication();
        // The culture is stored first and then initialised on the application, so every screen
        // built below starts with it in place.
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        SignedIn.withCar(app, "driver@example.com", "VF7ALERTS00000001");
        // Creates the profile service's instance over the back-office user service, before any
        // activity that reaches it is built.
        UserProfileService.getInstance(app, BOUserService.getInstance(app));

        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Robolectric only records the intent that launchActivity starts and does not run that
        // screen, so the screen is built from the recorded intent below.
        AlertDetailsActivity.launchActivity(home, Arrays.asList(alert("7"), alert("12")), 0, null);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(AlertDetailsActivity.class.getName(), open.getComponent().getClassName());

        AlertDetailsActivity details = Robolectric.buildActivity(AlertDetailsActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = details.findViewById(R.id.recyclerView);
        // Two rows, one for each alert handed to launchActivity.
        assertEquals(2, list.getAdapter().getItemCount());
        Fragment alerts = details.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The contact sheet is a child of the fragment in fragment_container, found by the tag
        // equal to its class's simple name.
        assertNotNull(alerts.getChildFragmentManager().findFragmentByTag(ContactSheetFragment.class.getSimpleName()));

        SlidingUpPanelLayout panel = details.findViewById(R.id.sliding_layout);
        // The panel starts collapsed, so the expanded check at the end can only pass through the
        // click.
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        details.findViewById(R.id.btn_contact).performClick();
        // the panel slides up (its animation steps run as the window draws)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // At most three extra passes, each calling computeScroll by hand to step the slide and
        // then draining the looper. The loop stops early once the panel reports EXPANDED, and if
        // it never does the assertion below fails.
        for (int i = 0; i < 3 && panel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED; i++) {
            panel.computeScroll();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
    }

    /**
     * Each alert carries only its code and the current date, which is enough for one row in the
     * list.
     */
    private static AlertBO alert(String code) {
        AlertBO alert = new AlertBO();
        alert.setCode(code);
        alert.setDateAlert(new Date());
        return alert;
    }
}
