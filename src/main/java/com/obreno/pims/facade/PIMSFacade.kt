package com.obreno.pims.facade

import android.content.Context
import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.bigdataconnector.BDFacade
import com.obreno.mmx.longrangeremote.callbacks.LRRLogoutCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRProcessCallback
import com.obreno.mmx.longrangeremote.enums.Environment
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.callbacks.AuthentManagerCallback
import com.obreno.pims.core.callbacks.LRRConfigurationCallback
import com.obreno.pims.core.callbacks.LRROperationCallback
import com.obreno.pims.core.managers.PIMSCoreManager
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning

/**
 * The app's entry to the PIMS libraries: the core manager's calls, with the long range remote
 * configured for the environment and brand the app gives; calls that take no callback log their
 * failures.
 */
class PIMSFacade(context: Context) : PIMSCoreManager(context) {

    private var lrrEnvironment: Environment = Environment.PREPROD

    fun configureLRREnvironmentAndBrand(environment: Environment, brand: Brand?) {
        verbose("configureLRREnvironmentAndBrand", "environment: $environment, brand: $brand")
        lrrEnvironment = environment
        BDFacade.getInstance().configureBrand(brand)
    }

    fun configureLRR() = configureLRR(lrrEnvironment)

    fun setProcessCallback(callback: LRRProcessCallback) = setProcessCallback(object : LRROperationCallback, LRRProcessCallback by callback {
        override fun onFailure(error: LRRError) = warning("setProcessCallback", "error: $error")
    })

    fun logoutLRR() = logoutLRR(object : LRRLogoutCallback {
        override fun onSuccess() = verbose("logoutLRR", "done")
        override fun onError(error: LRRError) = warning("logoutLRR", "error: $error")
    })

    fun unsubscribeToLRRNotifications(notification: Byte) = unsubscribeToLRRNotifications(notification, object : LRRConfigurationCallback {
        override fun onSuccess() = verbose("unsubscribeToLRRNotifications", "done")
        override fun onFailure(error: LRRError) = warning("unsubscribeToLRRNotifications", "error: $error")
    })

    fun requestSMSCodeForPhoneEnrolment(callback: AuthentManagerCallback<Unit>) = requestSMSCodeForPhoneEnrollment(callback)

    /**
     * The configured brand; the authentication manager must have been configured first.
     */
    override fun getBrand(): Brand = super.getBrand()!!
}
