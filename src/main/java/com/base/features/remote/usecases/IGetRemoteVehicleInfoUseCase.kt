/*
 * Use-case contract that loads remote vehicle information on request.
 */
package com.base.features.remote.usecases

import com.base.utils.Result

interface IGetRemoteVehicleInfoUseCase {
    /**
     * Reports only the outcome; the information itself is not returned.
     */
    suspend operator fun invoke(refresh: Boolean): Result<Unit>
}
