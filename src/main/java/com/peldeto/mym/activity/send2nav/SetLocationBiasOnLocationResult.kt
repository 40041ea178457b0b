/*
 * A suspending wrapper that calls setLocationBias on the given fragment from within a coroutine
 * scope.
 */
package com.peldeto.mym.activity.send2nav

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.setLocationBiasOnLocationResult(
    fragment: SendToNavFragment,
) {
    fragment.setLocationBias()
}
