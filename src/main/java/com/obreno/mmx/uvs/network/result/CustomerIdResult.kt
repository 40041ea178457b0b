/*
 * Models a customer id lookup as either the id string or an AMError.
 */
package com.obreno.mmx.uvs.network.result

import com.obreno.mmx.authent.AMError

sealed class CustomerIdResult {

    class Success(val customerId: String) : CustomerIdResult()
    class Failed(val error: AMError) : CustomerIdResult()

    /**
     * The when needs no else branch, because the sealed class has exactly these two subclasses.
     */
    override fun toString(): String {
        return when(this) {
            is Success -> "${javaClass.simpleName}($customerId)"
            is Failed -> "${javaClass.simpleName}(${error})"
        }
    }
}
