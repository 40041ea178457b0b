/*
 * Holds two observables, one for vehicle information and one for vehicle events; neither type is
 * nullable, so neither forwards null.
 */
package com.base.framework.subscription

import com.base.domain.entities.O2XEvent
import com.base.domain.entities.O2XVehicleInformationMYM

class O2XVehicleSubscription {
    val o2XVehicleInformationSubscription: GenericObservable<O2XVehicleInformationMYM> = GenericObservable.create()
    val o2XVehicleEventSubscription: GenericObservable<O2XEvent> = GenericObservable.create()

}
