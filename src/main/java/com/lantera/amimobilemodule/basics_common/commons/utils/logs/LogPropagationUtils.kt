package com.lantera.amimobilemodule.basics_common.commons.utils.logs

import com.lantera.amimobilemodule.basics_common.commons.utils.logs.model.LogInfo
import kotlinx.coroutines.flow.MutableSharedFlow
import timber.log.Timber

/**
 * Must equal the tag literal that TimberShared sets and PropagationTree checks, or shared logs are
 * never forwarded.
 */
private const val SDK_SHARE_LOG_TAG = "sdk_share_log_tag"

/**
 *  Provides a Timber tree that forwards shared SDK logs to the host app.
 */
object LogPropagationUtils {

    /**
     * "getLogTree" provides Timber tree for host app to integrate.
     *
     * @param nextFlow - Message and log information will be emitted to host app using [MutableSharedFlow].
     *
     * @return [Timber.Tree]
     */
    fun getLogTree(nextFlow: MutableSharedFlow<LogInfo>): Timber.Tree {
        // Each call builds a new tree bound to the given flow.
        return PropagationTree(nextFlow)
    }
}
