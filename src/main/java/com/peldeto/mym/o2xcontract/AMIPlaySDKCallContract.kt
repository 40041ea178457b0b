/*
 * Contract for one action, triggered with an Android Context.
 */
package com.peldeto.mym.o2xcontract

import android.content.Context

interface AMIPlaySDKCallContract {

    fun trigger(context: Context)
}
