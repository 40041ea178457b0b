/*
 * Filter collector created by LanguageChangedFilterFlow for each collection. It looks at each
 * bundle and calls the wrapped downstream collector only for those that pass.
 */
package com.lantera.amimobilemodule.basics_common.commons.manager

import androidx.core.os.ConfigurationCompat

import com.lantera.amimobilemodule.basics_common.commons.manager.ConfigChangeManager.ConfigBundle

import kotlinx.coroutines.flow.FlowCollector

internal class LanguageChangedFilterCollector<T>(
    private val downstream: FlowCollector<T>
) : FlowCollector<T> {

    // Forwards only bundles whose primary locale language differs between old and new configuration.
    override suspend fun emit(value: T) {
        // The cast throws ClassCastException for any value that is not a ConfigBundle.
        val configBundle = value as ConfigBundle
        // get(0) gives null for an empty locale list, so two empty lists count as equal. Example:
        // going from en-US to fr-FR compares en with fr, so the bundle is forwarded, while en-US
        // to en-GB is not.
        val isLanguageEquals =
            ConfigurationCompat.getLocales(configBundle.oldConfig)[0]?.language == ConfigurationCompat.getLocales(
                configBundle.newConfig).get(0)?.language
        // The comparison is never null here, so this works the same as a plain negation.
        if (isLanguageEquals == false) {
            downstream.emit(value)
        }
    }
}
