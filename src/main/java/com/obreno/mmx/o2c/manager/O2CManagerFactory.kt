package com.obreno.mmx.o2c.manager

import android.content.Context
import com.obreno.mmx.o2c.callbacks.O2CManagerCallback

object O2CManagerFactory {

    /**
     * Each call builds a new manager sharing the same stored dongle VIN and vehicle information.
     */
    @JvmStatic
    fun create(context: Context, callback: O2CManagerCallback): O2CManager = O2CManager(context, callback)
}
