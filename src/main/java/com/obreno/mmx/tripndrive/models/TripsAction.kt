/*
 * Two singleton actions in a sealed class, so a when over them needs no else branch.
 */
package com.obreno.mmx.tripndrive.models

sealed class TripsAction {
    object Trips : TripsAction()
    object Count : TripsAction()
}
