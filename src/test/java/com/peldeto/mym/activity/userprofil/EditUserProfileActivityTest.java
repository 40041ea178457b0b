/*
 * Drives the profile edit screen against local back-office servers. Setup saves a French culture,
 * signs in a user with a title and both names, writes the token "cat-1" to the secure preferences
 * and ties that token to the email in the server store. The test types a new first name, triggers
 * the toolbar's edit action and polls the locally stored user until the change lands. It then
 * checks the request path, the server-side record and the local record. The servers are stopped
 * after each test.
 */
package com.peldeto.mym.activity.userprofil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import androidx.appcompat.widget.Toolbar;

import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.user.iuser.bo.EnumUserTitle;
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user profile's edit screen sends the changed field to the back office (the maker's servers' replacement) and stores its answer. */
@RunWith(RobolectricTestRunner.class)
public class EditUserProfileActivityTest {

    private static final String EMAIL = "jane.doe@example.com";

    /**
     * Created anew in each setUp and stopped in tearDown; the assertions read its request list and
     * its store.
     */
    private MakerServers servers;

    @Before
    public void setUp() throws Exception {
        servers = BackOffice.servers();
        MyMarqueApplication app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        // Called after the culture is saved; the main looper is then drained so any work it posted
        // runs before the sign-in.
        app.onCultureSaved();
        shadowOf(Looper.getMainLooper()).idle();
        // signed in as the login leaves it
        UserMergeBO user = SignedIn.user(EMAIL);
        user.setTitle(EnumUserTitle.MR);
        user.setFirstName("John");
        user.setLastName("Doe");
        SignedIn.as(app, user);
        // the back office's ticket that the sign-in keeps
        app.getSharedPreferences("secure_preferences", Context.MODE_PRIVATE).edit().putString("PREF_CAT_TOKEN", "cat-1").commit();
        // Uses the same "cat-1" value written to the preferences above, tied to the email in the
        // server store.
        servers.store.grant("cat-1", EMAIL);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void saveSendsTheChangedFirstNameAndStoresTheAnsweredProfile() throws Exception {
        EditUserProfileActivity screen = Robolectric.buildActivity(EditUserProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditUserProfileActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.editFirstname)).setText("Johnny");
        // the toolbar's save action, as a user taps it
        assertTrue(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_edit, 0));

        UserDAO userDAO = KoinJavaComponent.get(UserDAO.class);
        // Polls up to 300 times, 100 ms apart (about 30 s), draining the main looper on each pass
        // so results posted to it can run. It exits early once the stored first name reads
        // "Johnny".
        for (int i = 0; i < 300 && !"Johnny".equals(userDAO.getUserData(EMAIL).getFirstName()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // One last drain after the loop, whether it ended on success or on the limit.
        shadowOf(Looper.getMainLooper()).idle();
        // the app's own refreshes reach the same server: the profile request is among them
        assertTrue(servers.requests.toString(), servers.requests.stream().anyMatch(r -> r.startsWith("POST /user/profile?culture=fr_FR")));
        assertEquals("Johnny", servers.store.user(EMAIL).getAsJsonObject("profile").get("first_name").getAsString());
        assertEquals("Johnny", userDAO.getUserData(EMAIL).getFirstName());
        // The last name was not edited, so it must still read the "Doe" set at sign-in.
        assertEquals("Doe", userDAO.getUserData(EMAIL).getLastName());
    }
}
