/*
 * A shared no-argument callback whose invoke does nothing.
 */
package com.obreno.cd2.vehicleconnection

internal object CheckDataControlAltranUpdateNoOp : Function0<Unit> {
    override fun invoke() {
    }
}
