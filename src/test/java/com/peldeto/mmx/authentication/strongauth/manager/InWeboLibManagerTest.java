/*
 * Checks InWeboLibManager's storage and error helpers. fromDisk reads the app file named "data"
 * plus the given key into the IW object. getInternalData falls back to the "maccess" shared
 * preferences when that file is missing. getError maps numeric codes to messages, mostly string
 * resources.
 */
package com.peldeto.mmx.authentication.strongauth.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.inwebo.iwlib.IW;
import com.peldeto.mmx.authentication.strongauth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class InWeboLibManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storedToolDataIsLoadedIntoTheLibrary() throws Exception {
        // The file name is "data" followed by the key passed to fromDisk below. Mode 0 is
        // Context.MODE_PRIVATE.
        try (FileOutputStream out = app.openFileOutput("data#key", 0)) {
            out.write("tool-state".getBytes());
        }
        IW iw = new IW();

        InWeboLibManager.fromDisk(app, iw, "#key");

        assertEquals("tool-state", iw.StorageDataGet());
        // Once data is loaded, userActivationStatus reports true. The next test shows a null
        // object reporting false.
        assertTrue(InWeboLibManager.userActivationStatus(getClass(), iw));
    }

    @Test
    public void missingFileFallsBackToMaccessPreferences() {
        // With no file and no preference entry, the result is the empty string, not null.
        assertEquals("", InWeboLibManager.getInternalData(app, "data#none"));
        app.getSharedPreferences("maccess", 0).edit().putString("data#old", "legacy").commit();

        assertEquals("legacy", InWeboLibManager.getInternalData(app, "data#old"));
        assertFalse(InWeboLibManager.userActivationStatus(getClass(), null));
    }

    @Test
    public void errorCodesMapToMessages() {
        assertEquals(app.getString(R.string.iw_err_network), InWeboLibManager.getError(getClass(), app, 1));
        assertEquals(app.getString(R.string.iw_err_access), InWeboLibManager.getError(getClass(), app, 4));
        // Code 16 maps to a literal text, not a resource. An unlisted code such as 42 gets the
        // generic other-error string.
        assertEquals("timeout expired", InWeboLibManager.getError(getClass(), app, 16));
        assertEquals(app.getString(R.string.iw_err_other), InWeboLibManager.getError(getClass(), app, 42));
    }
}
