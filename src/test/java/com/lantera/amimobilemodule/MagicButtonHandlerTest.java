/*
 * Checks a newly built magic button handler on an application with no paired button. Its state
 * flow starts at UNPAIRED, it has no button name, and a connect call throws a runtime exception
 * with a fixed message.
 */
package com.lantera.amimobilemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.lantera.amimobilemodule.feature_magicbutton.repository.handler.MagicButtonHandler;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Magic button: with no paired button the handler reports UNPAIRED and refuses to connect without a scan. */
@RunWith(RobolectricTestRunner.class)
public class MagicButtonHandlerTest {

    @Test
    public void noPairedButtonIsUnpairedAndConnectWithoutScanFails() {
        MagicButtonHandler handler = new MagicButtonHandler(RuntimeEnvironment.getApplication());

        assertEquals(MagicButtonHandler.MagicButtonState.UNPAIRED, handler.getMagicButtonStateFlow().getValue());
        assertNull(handler.getMagicButtonName());
        // connect is a suspend function, so it runs inside runBlocking, and the exception it
        // throws comes out of runBlocking to assertThrows.
        RuntimeException error = assertThrows(RuntimeException.class, () ->
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> handler.connect(false, c)));
        assertEquals("No Magic Button retrieved to perform connection action!", error.getMessage());
    }
}
