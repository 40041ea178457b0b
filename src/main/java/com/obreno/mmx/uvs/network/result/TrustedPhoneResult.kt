/*
 * Models a trusted phone lookup as either the phone string or an AMError.
 */
package com.obreno.mmx.uvs.network.result

import com.obreno.mmx.authent.AMError

sealed class TrustedPhoneResult {

    class Success(val phone: String) : TrustedPhoneResult()
    class Failed(val error: AMError) : TrustedPhoneResult()

    /**
     * This prints the payload without its property name, such as Success(<phone>), and without the
     * outer class name.
     */
    override fun toString(): String {
        return when(this) {
            is Success -> "${javaClass.simpleName}($phone)"
            is Failed -> "${javaClass.simpleName}(${error})"
        }
    }
}
