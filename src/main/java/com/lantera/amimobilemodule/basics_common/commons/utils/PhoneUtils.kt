/*
 * Provides two telephony helpers: one accepts a ringing call and one checks whether the phone is
 * ringing. Each is guarded by an SDK level check and by runCatching, so failures are logged at
 * info level instead of being thrown.
 */
package com.lantera.amimobilemodule.basics_common.commons.utils

import android.content.Context
import android.os.Build
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.lantera.amimobilemodule.basics_common.commons.extensions.safe
import timber.log.Timber

/**
 * Phone utils
 */
object PhoneUtils {
    /**
     * Accept phone call
     * @param context Android context
     */
    fun acceptPhoneCall(context: Context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            runCatching {
                // The !! turns a missing TelecomManager into an exception, which onFailure logs
                // like any other failure from acceptRingingCall.
                ContextCompat.getSystemService(context, TelecomManager::class.java)!!.acceptRingingCall()
            }.onFailure { error ->
                Timber.i("PhoneUtils#acceptPhoneCall FAILED :: ${error.stackTraceToString()}")
            }
        } else {
            // On versions before O no call is attempted.
            Timber.d("nothing to do for device lower than Android O")
        }
    }

    /**
     * Is phone ringing?
     * @param context Android context
     * @return true if ringing
     */
    fun isPhoneRinging(context: Context) : Boolean =
        runCatching {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From Android S the per-subscription call state is read. A missing service gives
                // null here, which is never equal to ringing.
                ContextCompat.getSystemService(context, TelephonyManager::class.java)?.callStateForSubscription == TelephonyManager.CALL_STATE_RINGING
            } else {
                // Below S a missing service throws through !!. The failure is logged, and
                // getOrNull yields null before safe() is applied.
                ContextCompat.getSystemService(context, TelephonyManager::class.java)!!.callState == TelephonyManager.CALL_STATE_RINGING
            }
        }.onFailure { error ->
            Timber.i("PhoneUtils#isPhoneRinging FAILED :: ${error.stackTraceToString()}")
        }.getOrNull().safe()
}
