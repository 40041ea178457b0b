/*
 * Fetches the trusted phone number for the PIN reset flow and hands it to the dialog fragment. The
 * injected data source answers through a callback. On success the presenter stores the number and
 * asks the view to start the reset activity. On failure it passes the error to
 * RemoteServiceManager's strong-auth handling and shows a toast.
 */
package com.peldeto.mym.smartaccess.pincode.resetcodepin

import android.content.Context

import com.base.data.datasources.PimsFacadeDataSource
import com.obreno.mmx.authent.AMError
import com.obreno.pims.core.callbacks.AuthentManagerCallback
import com.peldeto.mym.lev.RemoteServiceManager
import com.peldeto.mym.smartaccess.pincode.TypeInPinCodeDialogFragment
import com.peldeto.mym.utilities.UIUtils

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TypeInPinCodeDialogPresenter(var context: Context, var view: TypeInPinCodeDialogFragment) : KoinComponent {

    /**
     * Stays empty until a non-null number arrives in onSuccess.
     */
    var trustedPhoneNumber =""


    /**
     * Koin resolves this lazily on first access, so its module must be loaded before
     * startResetPinCodeProcess runs.
     */
    private val pimsFacadeDataSource: PimsFacadeDataSource by inject()



    fun startResetPinCodeProcess() {

        pimsFacadeDataSource.getTrustedPhoneNumber(object : AuthentManagerCallback<String> {

            override fun onSuccess(phoneNumber: String?) {

                // A null number ends the flow with no toast, no stored value and no view call.
                phoneNumber?.let{

                    trustedPhoneNumber = it

                    view.startResetActivity(it)
                    }
               
            }

            override fun onFailure(error: AMError) {

                RemoteServiceManager.handleStrongAuthStatus(context, error)
                UIUtils.showToast(context, "Can't get phoneNumber: " + error.code + ":" + error.message, 1)

            }

        })
    }


}
