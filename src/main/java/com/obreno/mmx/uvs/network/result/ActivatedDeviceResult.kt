/*
 * Models an activation check as either a Boolean flag or an AMError, printed by variant name.
 */
package com.obreno.mmx.uvs.network.result

import com.obreno.mmx.authent.AMError

sealed class ActivatedDeviceResult {

    class Success(val isActivated: Boolean) : ActivatedDeviceResult()
    class Failed(val error: AMError) : ActivatedDeviceResult()

    /**
     * javaClass.simpleName gives the nested class name, so this prints Success(true) or
     * Failed(<error>).
     */
    override fun toString(): String {
        return when(this) {
            is Success -> "${javaClass.simpleName}($isActivated)"
            is Failed -> "${javaClass.simpleName}(${error})"
        }
    }
}
