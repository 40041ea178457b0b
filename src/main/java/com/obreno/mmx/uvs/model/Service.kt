/*
 * Pairs a service name with its code and is Parcelable, so it can be put in an Android Parcel or
 * Bundle.
 */
package com.obreno.mmx.uvs.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Service(
        val name: String,
        val code: String
) : Parcelable
