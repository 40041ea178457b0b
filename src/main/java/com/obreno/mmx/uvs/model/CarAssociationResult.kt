/*
 * Carries a car association outcome: either a possibly null CarAssociation on success or a
 * UVSError on failure.
 */
package com.obreno.mmx.uvs.model

import com.obreno.mmx.uvs.api.model.CarAssociation

sealed class CarAssociationResult {
    class Success(val result: CarAssociation?) : CarAssociationResult()
    class Failure(val error: UVSError) : CarAssociationResult()

    /**
     * Uses the runtime subclass name, so a failure prints as Failure(<error>).
     */
    override fun toString(): String = when (this) {
        is Success -> "${javaClass.simpleName}($result)"
        is Failure -> "${javaClass.simpleName}($error)"
    }
}
