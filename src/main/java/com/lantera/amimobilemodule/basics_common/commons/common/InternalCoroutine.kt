/*
 * Lazily creates one shared coroutine scope, whose SupervisorJob keeps one child's failure from
 * cancelling its siblings.
 */
package com.lantera.amimobilemodule.basics_common.commons.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

object InternalCoroutine {

    val applicationScope by lazy {
        CoroutineScope(SupervisorJob())
    }
}
