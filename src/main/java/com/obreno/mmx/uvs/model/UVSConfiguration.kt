/*
 * Holds a mutable environment and transaction id, which isValid checks together.
 */
package com.obreno.mmx.uvs.model

import com.obreno.mmx.uvs.enums.UVSEnvironment

data class UVSConfiguration(var environment: UVSEnvironment?, var xTransactionId: String) {

    /**
     * True only when an environment is set and the transaction id is non-empty.
     */
    fun isValid(): Boolean = environment != null && xTransactionId.isNotEmpty()

}
