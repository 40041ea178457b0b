/*
 * Subscribes to and unsubscribes from long-range remote notifications through pimsFacadeDataSource
 * and turns the subscription's callback outcomes into UI actions. A failure shows a long toast
 * with the error code and message, and a one-time-password request is posted to the EventBus as
 * OnNeedOTPEvent. sendMyMOptINSalesForce reads the user's email from MymService, loads that user's
 * UserBO through myMServiceDataSource, and passes both with the opt-in flag to salesforceManager.
 */
package com.base.framework.datasources.impl

import android.content.Context
import android.widget.Toast

import com.base.data.datasources.LongRangeRemoteDataSource
import com.base.data.datasources.MyMServiceDataSource
import com.base.data.datasources.PimsFacadeDataSource
import com.base.utils.UIUtils
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.callbacks.LongRangeRemoteCallback
import com.peldeto.mmx.user.iuser.bo.UserBO
import com.peldeto.mym.events.OnNeedOTPEvent
import com.peldeto.mym.utilities.MymService
import com.peldeto.mym.utilities.SalesforceManager
import com.peldeto.mym.utilities.SharedPreferencesHelper

import de.greenrobot.event.EventBus

class LongRangeRemoteDataSourceImpl constructor(
    private val context: Context,
    private val pimsFacadeDataSource: PimsFacadeDataSource,
    private val bus: EventBus,
    private val salesforceManager: SalesforceManager,
    private val myMServiceDataSource: MyMServiceDataSource

) : LongRangeRemoteDataSource(bus) {

    /**
     * onSuccess is empty, so a successful subscription gives no feedback.
     */
    override fun subscribeToLRRNotifications(rczNotification: Byte) {
        pimsFacadeDataSource.subscribeToLRRNotifications(rczNotification, object : LongRangeRemoteCallback<Unit>() {
            override fun onSuccess(unit: Unit) {
            }

            // A null error still shows a toast: string concatenation turns both missing parts into
            // "null", giving "initLongRangeRemote Error : null - null".
            override fun onFailure(error: LRRError?) {
                UIUtils(context, SharedPreferencesHelper.getInstance(context)).showToast("initLongRangeRemote Error : " + error?.code + " - " + error?.message, Toast.LENGTH_LONG)
            }

            override fun onNeedOTP(lrrNeedOTPCallback: LRRNeedOTPCallback?) {
                showPinDialog(lrrNeedOTPCallback)
            }
        })
    }

    // The OTP prompt is shown by whichever screen listens for this event
    private fun showPinDialog(lrrNeedOTPCallback: LRRNeedOTPCallback?) {
        // Forwards the OTP callback unchanged, even when it is null, so the listener receives the
        // same object the library supplied.
        bus.post(OnNeedOTPEvent(lrrNeedOTPCallback))
    }

    /**
     * No callback is passed, so the outcome of unsubscribing is not reported.
     */
    override fun unsubscribeToLRRNotifications(rczNotification: Byte) {
        pimsFacadeDataSource.unsubscribeToLRRNotifications(rczNotification)
    }

    override fun sendMyMOptINSalesForce(optIn: Boolean) {
        val instance = MymService.getInstance()
        val userEmail = instance.userEmail
        // A null or empty email skips the user lookup and the send, with no error shown.
        if (userEmail != null && userEmail.isNotEmpty()) {
            val userData: UserBO = myMServiceDataSource.getUserData(userEmail)
            salesforceManager.sendMyMOptINSalesForce(context, optIn, userEmail, userData)
        }
    }
}
