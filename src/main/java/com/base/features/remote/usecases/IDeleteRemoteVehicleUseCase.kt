/*
 * Use-case contract that deletes the remote vehicle for a VIN.
 */
package com.base.features.remote.usecases

interface IDeleteRemoteVehicleUseCase {
    /**
     * Not suspending and returns nothing, so callers get no outcome back.
     */
    operator fun invoke(vin: String)
}
