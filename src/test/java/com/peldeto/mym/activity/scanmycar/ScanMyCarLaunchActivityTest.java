/*
 * Opens the scan-my-car screen and checks that its consultation view's Cordova web view loaded the
 * expected page and three plug-ins. The find helper searches the view tree for the
 * ConsultationView. The web view is then read from that view's private field by reflection, and
 * the plug-ins are looked up by name in the web view's plugin manager.
 */
package com.peldeto.mym.activity.scanmycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.peldeto.mym.R;

import fr.cynenex.plugin.couchbase.CouchbaseLitePlugin;
import fr.cynenex.plugin.preferences.ApplicationPreferences;
import fr.cynenex.scanmycar.plugin.ConsultationView;
import fr.cynenex.scanmycar.plugin.ScanMyCarPlugin;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The scan-my-car screen, opened as the car documentation opens it, shows the consultation: a
 * Cordova web view set up with the plug-ins that res/xml/config.xml names.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanMyCarLaunchActivityTest {

    @Test
    public void consultationLoadsThePlugins() throws Exception {
        ScanMyCarLaunchActivity activity = Robolectric.buildActivity(ScanMyCarLaunchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanMyCarLaunchActivity.class)).setup().get();
        // Setup is followed by an idle so that work posted during creation, such as loading the
        // web view, has run before the view tree is searched.
        shadowOf(Looper.getMainLooper()).idle();

        ConsultationView consultation = find(activity.findViewById(R.id.main_content), ConsultationView.class);
        // The field is read by the name "webView". If that field is renamed, getDeclaredField
        // throws NoSuchFieldException and the test fails.
        Field field = ConsultationView.class.getDeclaredField("webView");
        field.setAccessible(true);
        CordovaWebView webView = (CordovaWebView) field.get(consultation);
        assertEquals("https://localhost/index.html", webView.getUrl());
        PluginManager plugins = webView.getPluginManager();
        // getPlugin looks plug-ins up by their service name. instanceof also fails when the lookup
        // returns null.
        assertTrue(plugins.getPlugin("ScanMyCarPlugin") instanceof ScanMyCarPlugin);
        assertTrue(plugins.getPlugin("CouchbaseLitePlugin") instanceof CouchbaseLitePlugin);
        assertTrue(plugins.getPlugin("ApplicationPreferences") instanceof ApplicationPreferences);
    }

    /**
     * A depth-first, pre-order search that checks the view itself before its children. It returns
     * the first match, or null if there is none. Views that are not ViewGroups are checked only
     * against themselves.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
