/*
 * Publishes configuration changes as old/new pairs through one process-wide shared flow. Each call
 * to _update feeds every collector of configFlow. The two filter flows wrap that same stream and
 * pass on only bundles where the first locale's language, or its country, changed.
 */
package com.lantera.amimobilemodule.basics_common.commons.manager

import android.content.res.Configuration

import com.lantera.amimobilemodule.basics_common.commons.common.PublisherFlow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged

object ConfigChangeManager {

    private val configSharedFlow: MutableSharedFlow<ConfigBundle> = PublisherFlow()

    fun _update(oldConfig: Configuration, newConfig: Configuration) {
        // tryEmit does not suspend, so this can be called from non-suspending code such as a
        // configuration callback.
        configSharedFlow.tryEmit(ConfigBundle(oldConfig, newConfig))
    }

    val configFlow: Flow<ConfigBundle>
        get() = configSharedFlow

    fun isLanguageChangedFlow(): Flow<ConfigBundle> {
        // distinctUntilChanged drops a bundle equal to the one before it, comparing both
        // Configurations through data class equality.
        return LanguageChangedFilterFlow(configFlow).distinctUntilChanged()
    }

    fun isCountryChangedFlow(): Flow<ConfigBundle> {
        return CountryChangedFilterFlow(configFlow).distinctUntilChanged()
    }

    data class ConfigBundle(
        val oldConfig: Configuration,
        val newConfig: Configuration
    )
}
