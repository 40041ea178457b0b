/*
 * Holds the current label bundle and serves localized labels from it, either as a one-off lookup
 * or as flows. _update pushes a new bundle into the state flow, and getLabel reads that flow's
 * current value. The flow getters combine the bundle with a start signal and with configuration
 * changes, so collectors get the bundle again after each change.
 */
package com.lantera.amimobilemodule.tool_languagemanagement.common

import com.lantera.amimobilemodule.basics_common.commons.manager.ConfigChangeManager
import com.lantera.amimobilemodule.tool_languagemanagement.common.model.LabelBundle

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

object LabelManager {
    private val internalLabelBundleStateFlow = MutableStateFlow(LabelBundle())

    // Re-emits the current bundle on start and on every configuration change
    private val labelBundle_StateFlow: Flow<LabelBundle> = combine(
        merge(
            flowOf(1),
            ConfigChangeManager.configFlow
        ),
        internalLabelBundleStateFlow
    ) { _, labelBundle -> labelBundle }

    suspend fun _update(labelBundle: LabelBundle) {
        internalLabelBundleStateFlow.emit(labelBundle)
    }

    fun getLabel(key: String): String =
        internalLabelBundleStateFlow.value.getLabel(key)

    /**
     * getLabel runs again on each emission, so a locale change alone can yield a different string
     * even when the bundle is unchanged.
     */
    fun getLabelFlow(key: String): Flow<String> =
        getLabelBundleFlow().map { it.getLabel(key) }

    fun getLabelBundleFlow(): Flow<LabelBundle> =
        labelBundle_StateFlow
}
