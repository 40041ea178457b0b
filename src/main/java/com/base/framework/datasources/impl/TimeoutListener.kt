/*
 * Callback for a timeout, passing the sender and a SmartphoneLocationListener, both nullable.
 */
package com.base.framework.datasources.impl

import android.location.LocationListener

interface TimeoutListener {
    fun onTimeout(
        sender: LocationListener?,
        listener: SmartphoneLocationListener?
    )
}
