/*
 * Carries one Boolean observable that reports a change of the selected car.
 */
package com.base.framework.subscription

class SelectedVehicleSubscription {
    val selectedCarChangedObservable = GenericObservable.create<Boolean>()
}
