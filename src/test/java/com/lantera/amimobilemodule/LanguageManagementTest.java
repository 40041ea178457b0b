/*
 * Checks label lookup in the shared label manager. A bundle with French and English labels is
 * loaded through the manager's suspending update, and the default locale is set to France. Lookups
 * then return the French label, the English one where French lacks the key, and an empty string
 * for an unknown key. A label's flow gives the same value as the direct lookup. The After method
 * restores the saved locale and loads an empty bundle, so later tests find no labels left over.
 */
package com.lantera.amimobilemodule;

import static org.junit.Assert.assertEquals;

import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager;
import com.lantera.amimobilemodule.tool_languagemanagement.common.model.Data;
import com.lantera.amimobilemodule.tool_languagemanagement.common.model.LabelBundle;
import java.util.Locale;
import java.util.Map;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Language management: labels follow the device language, with English as the fallback. */
@RunWith(RobolectricTestRunner.class)
public class LanguageManagementTest {
    /**
     * Captured when the test instance is created, before the test changes the default locale.
     */
    private final Locale saved = Locale.getDefault();

    private static void update(LabelBundle bundle) throws InterruptedException {
        // _update is a suspend function, so from Java it takes the continuation as its last
        // argument; runBlocking supplies that continuation and waits for the update to finish.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> LabelManager.INSTANCE._update(bundle, c));
    }

    @After
    public void restore() throws InterruptedException {
        Locale.setDefault(saved);
        update(new LabelBundle());
    }

    @Test
    public void labelsFollowTheDeviceLanguageAndFallBackToEnglish() throws InterruptedException {
        // RP_00 exists in both languages, but RP_01 exists only in English, which makes it the
        // fallback case.
        update(new LabelBundle(new Data(Map.of(
                "fr", Map.of("RP_00", "Favoris"),
                "en", Map.of("RP_00", "Favourites", "RP_01", "All"))), 2));
        // The locale is changed after the bundle is loaded, so lookups follow the device language
        // at the time of the call, not at load time.
        Locale.setDefault(Locale.FRANCE);

        assertEquals("Favoris", LabelManager.INSTANCE.getLabel("RP_00"));
        assertEquals("All", LabelManager.INSTANCE.getLabel("RP_01"));
        // An unknown key returns an empty string, not null.
        assertEquals("", LabelManager.INSTANCE.getLabel("XX_99"));
        // FlowKt.first is suspending as well, so it also goes through runBlocking with the
        // continuation passed last.
        assertEquals("Favoris", BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> FlowKt.first(LabelManager.INSTANCE.getLabelFlow("RP_00"), c)));
    }
}
