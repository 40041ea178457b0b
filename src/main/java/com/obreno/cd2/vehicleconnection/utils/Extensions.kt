/*
 * Extension helpers that look up a map key by its value, convert locations between the navigation
 * component and vehicle-connection models, and check whether a callback is already held in a
 * weak-reference set.
 */
package com.obreno.cd2.vehicleconnection.utils

import com.obreno.cd2.careasyapps.devices.Device
import com.obreno.cd2.careasyapps_navigation_component.CeaNavigationLocation
import com.obreno.cd2.vehicleconnection.callbacks.VehicleConnectionCallback
import com.obreno.cd2.vehicleconnection.model.VCNavigationLocation
import com.obreno.cd2.vehicleconnection.model.Vehicle
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Copies every entry whose value equals the given device into an ordered map and returns the first
 * key in this map's iteration order; throws NoSuchElementException when no entry matches.
 */
fun Map<String, Device>.getUin(value: Device) =
    LinkedHashMap<String, Device>().also {
        for ((key, updatedValue) in this) {
            if (value == updatedValue) {
                it[key] = updatedValue
            }
        }

    }.keys.first()

/**
 * Same lookup for vehicles: with duplicate values the earliest key wins, and no match throws.
 */
fun Map<String, Vehicle>.getUin(value: Vehicle) =
    LinkedHashMap<String, Vehicle>().also {
        for ((key, updatedValue) in this) {
            if (value == updatedValue) {
                it[key] = updatedValue
            }
        }

    }.keys.first()

fun CeaNavigationLocation.toVCLocation() =
    VCNavigationLocation(latitude, longitude, address)

fun VCNavigationLocation.toCeaNavigationLocation() =
    CeaNavigationLocation(longitude, latitude, address)

/**
 * Compares each weak reference's current referent with equals; references whose referent has been
 * collected are skipped rather than matched.
 */
fun CopyOnWriteArraySet<WeakReference<VehicleConnectionCallback>>.existsCallback(callback: VehicleConnectionCallback): Boolean {
    forEach {
        if (it.get() != null && it.get() == callback) {
            return true
        }
    }
    return false
}
