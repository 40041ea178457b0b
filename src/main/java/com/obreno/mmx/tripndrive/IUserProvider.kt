/*
 * Exposes the current user's login, customer id, environment and brand, each possibly null.
 */
package com.obreno.mmx.tripndrive

import com.obreno.mmx.foundation.tools.Brand
import com.obreno.mmx.foundation.tools.Environment

interface IUserProvider {
    val userLogin: String?
    val customerId: String?
    val environment: Environment?
    val brand: Brand?
}
