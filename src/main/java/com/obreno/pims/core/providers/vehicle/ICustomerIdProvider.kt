/*
 * Declares a suspending lookup that yields a CustomerIdResult.
 */
package com.obreno.pims.core.providers.vehicle

interface ICustomerIdProvider {
    suspend fun getCustomerID(): CustomerIdResult
}
