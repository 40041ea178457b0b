/*
 * Each collect subscribes to the source through a new CountryChangedFilterCollector, so the caller
 * receives only country-changing bundles. The flow holds no state of its own.
 */
package com.lantera.amimobilemodule.basics_common.commons.manager

import com.lantera.amimobilemodule.basics_common.commons.manager.ConfigChangeManager.ConfigBundle

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CountryChangedFilterFlow(
    private val source: Flow<ConfigBundle>
) : Flow<ConfigBundle> {

    override suspend fun collect(
        collector: FlowCollector<ConfigBundle>
    ) = source.collect(CountryChangedFilterCollector(collector))
}
