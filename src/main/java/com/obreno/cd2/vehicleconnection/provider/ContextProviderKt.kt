@file:JvmName("ContextProviderKt")

package com.obreno.cd2.vehicleconnection.provider

import android.content.Context

/**
 * Holds the internal Application context
 * 
 * @hide
 */
internal var iContext: Context? = null
