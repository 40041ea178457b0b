/*
 * Declares loading of activation steps for a car by VIN and association id. A need-refresh flag
 * can be read and set alongside a per-call forceRefresh option.
 */
package com.base.domain.repository

import com.base.domain.entities.StepsMYM
import com.base.utils.Result

interface ActivationStepsRepository {
    suspend fun getSteps( vin: String, carAssociationId: String, forceRefresh: Boolean ): Result<StepsMYM>
    fun isNeedRefresh(): Boolean
    fun setNeedRefresh(needRefresh: Boolean)
    fun clear() :Unit
}
