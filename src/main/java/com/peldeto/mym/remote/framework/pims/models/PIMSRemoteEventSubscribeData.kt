/*
 * Holds one nullable notification string from remote event subscription data.
 */
package com.peldeto.mym.remote.framework.pims.models

import androidx.annotation.Keep

@Keep
data class PIMSRemoteEventSubscribeData(
    val notification: String?
)
