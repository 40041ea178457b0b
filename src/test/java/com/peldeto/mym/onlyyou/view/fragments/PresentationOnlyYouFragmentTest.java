/*
 * Starts the back office servers and signs a user in before each test, then shows the presentation
 * dialog fragment in a bare AppCompatActivity and checks its pager's page count and page title.
 * One test checks the fragment as first shown, the other checks the copy the fragment manager
 * restores after the activity is recreated. Both rely on shownPager, which polls the main looper
 * until the fragment's view holds a pager with an adapter, because the pages arrive asynchronously
 * from the servers. The servers started in setUp are stopped in tearDown, and their request log
 * becomes the failure message when no pages appear.
 */
package com.peldeto.mym.onlyyou.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.navigation.FragmentHelperKt;
import com.peldeto.mym.navigation.Fragments;
import com.peldeto.mym.onlyyou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import makerservers.MakerServers;

/**
 * The Only You presentation, opened from the drawer as the app opens it, pages through the
 * services that the back office answers.
 */
@RunWith(RobolectricTestRunner.class)
public class PresentationOnlyYouFragmentTest {

    /**
     * One address serves both the tokens registered on the servers and the user set on the app, so
     * the two sides refer to the same account.
     */
    private static final String EMAIL = "jane.doe@example.com";

    /**
     * Created anew for each test in setUp and stopped in tearDown; its requests list is reported
     * by shownPager on failure.
     */
    private MakerServers servers;

    @Before
    public void setUp() throws Exception {
        // The back office: the maker's servers' replacement; the store's user, with a session kept from an
        // earlier sign-in and the back office's tokens.
        servers = BackOffice.servers();
        // Tokens are put on the servers for EMAIL before the app's user is set, so the servers
        // already hold them when the app signs in as that user.
        SignedIn.withBackOfficeTokens(servers, EMAIL);
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as(app, SignedIn.user(EMAIL));
    }

    @After
    public void tearDown() {
        // Stopped after every test, so each test's setUp starts from a fresh set of servers.
        servers.stop();
    }

    @Test
    public void pagesThroughTheServicesTheBackOfficeGives() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The null argument is passed as is; the result is cast to DialogFragment because it is
        // shown with show() rather than added to a container.
        DialogFragment presentation = (DialogFragment) FragmentHelperKt.getModuleFragment(Fragments.PresentationOnlyYouFragment.INSTANCE, null);
        // The tag "TAG" is what the rotation test later uses to find the restored fragment.
        presentation.show(host.getSupportFragmentManager(), "TAG");
        // Returns only once the pager has an adapter, or fails the test.
        ViewPager pager = shownPager(presentation);

        // the store's services of the programme, one page each (its accessories have their own card)
        assertEquals(4, pager.getAdapter().getCount());
        // findViewById on the pager returns the first match among the pages it has attached, not
        // necessarily the page on screen.
        TextView title = pager.findViewById(R.OnlyYouResourceIds.titleOnlyYouPage);
        assertEquals("Only You", title.getText().toString());
    }

    @Test
    public void comesBackWithItsPagesWhenTheScreenIsRotated() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        DialogFragment presentation = (DialogFragment) FragmentHelperKt.getModuleFragment(Fragments.PresentationOnlyYouFragment.INSTANCE, null);
        presentation.show(controller.get().getSupportFragmentManager(), "TAG");
        shownPager(presentation);

        // a rotation: the system destroys the activity and restores it, its sheet and the sheet's pages
        controller.recreate();
        // After recreation the fragment manager holds a new fragment object under the same tag;
        // the old reference no longer has the shown view.
        DialogFragment restored = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("TAG");
        ViewPager pager = shownPager(restored);

        assertEquals(4, pager.getAdapter().getCount());
        TextView title = pager.findViewById(R.OnlyYouResourceIds.titleOnlyYouPage);
        assertEquals("Only You", title.getText().toString());
    }

    private ViewPager shownPager(DialogFragment presentation) {
        ViewPager pager = null;
        // At most 300 rounds of one idle plus a 100 ms sleep, about 30 seconds, ending early once
        // the pager exists and has its adapter.
        for (int i = 0; i < 300 && (pager == null || pager.getAdapter() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getView is null until the fragment has created its view, so requireView is only
            // reached once it exists.
            pager = presentation.getView() == null ? null : presentation.requireView().findViewById(R.OnlyYouResourceIds.onlyYouViewPager);
            sleep();
        }
        if (pager == null || pager.getAdapter() == null) {
            // fail throws, so a null pager or a pager without an adapter is never returned.
            fail("no services shown; requests: " + servers.requests);
        }
        // One more idle runs main-looper tasks posted while the adapter was set, before the caller
        // reads the pages.
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    private static void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it; the polling loop still carries
            // on.
            Thread.currentThread().interrupt();
        }
    }
}
