package com.obreno.cd2.vehicleconnection.provider;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.pm.ProviderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The vehicle connection library gets the application context from its provider, declared under the app's authority. */
@RunWith(RobolectricTestRunner.class)
public class InitContextProviderTest {

    @Test
    public void providerHandsTheApplicationContextToTheLibrary() {
        InitContextProvider provider = Robolectric.setupContentProvider(InitContextProvider.class, "com.peldeto.mym.vc.initcontext");

        assertSame(provider.getContext(), ContextProviderKt.getIContext());
        // the library reads the context handed first (another test of this run may have done it)
        assertNotNull(ContextProvider.INSTANCE.getContext());
    }

    @Test
    public void libraryDefaultAuthorityIsRefused() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.obreno.cd2.vehicleconnection.vc.initcontext";

        assertThrows(IllegalStateException.class,
                () -> new InitContextProvider().attachInfo(RuntimeEnvironment.getApplication(), info));
    }
}
