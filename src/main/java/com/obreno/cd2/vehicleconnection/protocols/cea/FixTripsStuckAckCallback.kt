/*
 * Serves as the no-argument completion lambda for a trip acknowledgement; invoking it calls the
 * listener's onUpdate and then onFinish.
 */
package com.obreno.cd2.vehicleconnection.protocols.cea

internal class FixTripsStuckAckCallback(private val listener: FixTripsStuckListener): () -> Unit {
    override fun invoke() {
        notifyUpdateAndFinish()
    }

    fun notifyUpdateAndFinish() {
        listener.onUpdate()
        listener.onFinish()
    }

}
