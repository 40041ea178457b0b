/*
 * Each test sets a French culture, idles the main looper and builds the profile activity in setUp.
 * It then clicks one profile entry and builds the screen that the click started, from the intent
 * found in the application's started-activity queue. started drains that queue round by round,
 * idling the looper in between, and throws away intents for other classes. One test checks the
 * start of the unsubscribe text; the other loads the terms activity by the class name in its
 * intent and checks the web view's last URL and the screen title.
 */
package com.base.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.base.view.activities.UserProfileActivity;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.settings.UnsubscribeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account screens the user's profile opens: how to close the account (the market's legal text),
 * and the terms of use (the back office's CMS page in a web view).
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileLinksTest {

    private MyMarqueApplication app;
    private Activity profile;

    @Before
    public void setUp() {
        app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        // Called after the culture is saved, so the application picks up "fr"/"FR".
        app.onCultureSaved();
        // Runs the work that the culture change queued before the profile is built.
        shadowOf(Looper.getMainLooper()).idle();
        profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
    }

    @Test
    public void unsubscribeShowsHowToCloseTheAccount() {
        profile.findViewById(R.id.btn_unsubscribe).performClick();
        Activity screen = Robolectric.buildActivity(UnsubscribeActivity.class,
                started(UnsubscribeActivity.class.getName())).setup().get();

        String text = ((TextView) screen.findViewById(R.id.TextViewUnsubscribe)).getText().toString();
        assertTrue(text, text.startsWith("To close your account, write to privacy@example.com"));
    }

    @Test
    public void termsOfUseOpenTheBackOfficesPage() {
        ((CardView) profile.findViewById(R.id.card_cgu)).getChildAt(0).performClick();
        // The activity is named by a string, and activityClass loads its class from the intent by
        // reflection.
        Intent intent = started("com.peldeto.mym.activity.WebViewCGUActivity");
        Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();

        String url = shadowOf((WebView) screen.findViewById(R.id.webview_container)).getLastLoadedUrl();
        // Only the local host and port and the culture part of the query are checked; the brand
        // value after "brand=" is not.
        assertTrue(url, url.startsWith("http://localhost:8080/") && url.contains("/cms?culture=fr_FR&brand="));
        assertEquals(profile.getString(R.string.Register_CGU_Text_LinkCondition), screen.getTitle().toString());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // started returns only intents that name a component, so getComponent() is non-null
            // here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded fails the test instead of surfacing as a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** The next screen started of that class. */
    private Intent started(String className) {
        // Up to 50 rounds; each round first runs queued main-thread work, which may start the
        // screen.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            // Every pending intent is consumed, so intents for other classes are gone for later
            // calls.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && className.equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
        }
        fail("not started: " + className);
        // Never reached, because fail throws; the return only satisfies the compiler.
        return null;
    }
}
