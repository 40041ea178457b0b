/*
 * Checks that with no active network, IHManager's availability check reports failure synchronously
 * and never success.
 */
package com.obreno.mmx.internethandler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import com.obreno.mmx.internethandler.callback.InternetCallback;
import com.obreno.mmx.internethandler.manager.IHManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The connectivity check answers at once, without a ping, when the device has no network. */
@RunWith(RobolectricTestRunner.class)
public class IHManagerTest {

    @Test
    public void noNetworkMeansNoInternet() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the connectivity service report no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        // IHManager is a process-wide instance, so it is configured again with this test's
        // application.
        IHManager.getInstance().configure(app);
        // The answer is checked right after the call with no looper idling, so failure has to be
        // delivered before isInternetAvailable returns, and only once.
        StringBuilder answers = new StringBuilder();
        IHManager.getInstance().isInternetAvailable(new InternetCallback() {
            @Override public void onInternetSuccess() { answers.append("success "); }
            @Override public void onInternetFailure() { answers.append("failure "); }
        });
        assertEquals("failure ", answers.toString());
    }
}
