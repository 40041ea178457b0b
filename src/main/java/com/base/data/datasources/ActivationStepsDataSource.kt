/*
 * Loads a car's StepsMYM by VIN and car association id as a Result, with a refresh flag and
 * clear().
 */
package com.base.data.datasources

import com.base.domain.entities.StepsMYM
import com.base.utils.Result

interface ActivationStepsDataSource {
    var isNeedRefresh: Boolean
    suspend fun getSteps(vin: String, carAssociationId: String, forceRefresh: Boolean): Result<StepsMYM>
    fun clear()
}
