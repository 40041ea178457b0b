/*
 * Both tests share setup: tokens for EMAIL on the back-office replacement, the user stored, the
 * car VIN selected and the terms accepted now. tearDown stops the servers after each test. The
 * home helper builds the main screen and drains the main looper once. One test clicks assistance,
 * steps the panel until it is expanded, then checks the home fragment's contact container for the
 * assistance card. The other fires the drawer's settings item and drains recorded intents until
 * the settings screen's.
 */
package com.peldeto.mym.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.base.utils.AppUtils;
import com.google.android.material.navigation.NavigationView;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.settings.SettingsActivity;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.time.Duration;
import java.util.Date;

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
 * The home of the data file's user and their thermal car (the maker's servers' replacement): the assistance
 * card slides up over it, and the DS drawer's settings item opens the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {

    private static final String EMAIL = "jane.doe@example.com";
    private static final String VIN = "VF7ABCDEFG0000001";

    private Application app;
    private MakerServers servers;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = BackOffice.servers();
        SignedIn.withBackOfficeTokens(servers, EMAIL);
        SignedIn.as(app, SignedIn.user(EMAIL));
        SignedIn.select(app, SignedIn.car(EMAIL, VIN));
        KoinJavaComponent.<AppUtils>get(AppUtils.class).setCGUValidated(new Date());
    }

    @After
    public void tearDown() {
        if (servers != null) servers.stop();
    }

    /**
     * Builds the main screen from an explicit intent and drains the looper once, so work posted
     * during creation has run before the views are read.
     */
    private MainTabActivity home() {
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void assistanceButtonSlidesTheAssistanceCardUp() {
        MainTabActivity home = home();
        home.findViewById(R.id.btn_assistance).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SlidingUpPanelLayout panel = home.findViewById(R.id.sliding_layout);
        // the panel slides frame by frame
        for (int frame = 0; frame < 100 && panel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED; frame++) {
            // Each pass moves the looper clock forward 20 ms and then calls computeScroll. There
            // are at most 100 passes, 2 s of simulated time, and the loop stops once the panel
            // reports EXPANDED.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            panel.computeScroll();
        }
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        // The last HomeFragment among the activity's fragments; the assistance card is looked for
        // in its child manager.
        HomeFragment homeFragment = null;
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) homeFragment = (HomeFragment) f;
        }
        assertTrue(homeFragment.getChildFragmentManager().findFragmentById(R.id.fragment_container_contact)
                instanceof SlidingCardAssistanceFragment);
    }

    @Test
    public void drawerSettingsItemOpensTheSettings() {
        MainTabActivity home = home();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // The settings item must be shown in the drawer before it is fired.
        assertTrue(drawer.getMenu().findItem(R.id.menu_user_footer).isVisible());
        // Fires the item as a tap would, with no flags.
        drawer.getMenu().performIdentifierAction(R.id.menu_user_footer, 0);
        Intent next;
        // Skips any other intents the home started while it was built, until the settings screen's
        // or the end of the queue.
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && !SettingsActivity.class.getName().equals(next.getComponent().getClassName()));
        assertTrue(next != null);
    }
}
