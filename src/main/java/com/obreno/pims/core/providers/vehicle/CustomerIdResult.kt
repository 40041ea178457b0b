/*
 * Result of the customer ID lookup, whose only case carries a possibly null id.
 */
package com.obreno.pims.core.providers.vehicle

sealed class CustomerIdResult {
    class Success(val customerId: String? = null) : CustomerIdResult()
}
