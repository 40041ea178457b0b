/*
 * Holds the preference key shared by the storage classes.
 */
@file:JvmName("StorageKt")

package com.obreno.mmx.bigdataconnector.storage

const val VEHICLE_INFORMATION_KEY = "LRR_vehicle_information"
