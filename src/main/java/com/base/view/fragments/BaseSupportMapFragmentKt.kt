/*
 * Holds request codes, the preference key and camera defaults for BaseSupportMapFragment;
 * DEFAULT_ZOOM is a mutable var.
 */
@file:JvmName("BaseSupportMapFragmentKt")

package com.base.view.fragments

internal const val REQUEST_PERMISSION_CODE_READ_LOCATION: Int = 100
internal const val PREF_LOCATION_PERMISSIONS_ASK_AGAIN = "PERMISSIONS_FIND_MY_CAR_ASK_AGAIN"
internal const val CHECK_LOCATION_ENABLED_REQUEST_CODE = 1000

var DEFAULT_ZOOM = 12f
internal const val LATITUDE_FRANCE = 46.227638
internal const val LONGITUDE_FRANCE = 2.213749
