package com.obreno.pims.core.managers

import com.obreno.mmx.carKey.callbacks.CheckCarKeyCallback
import com.obreno.mmx.carKey.enums.CVSStatus
import com.obreno.mmx.carKey.enums.CarKeyError
import com.obreno.pims.core.callbacks.CarKeyCallback
import com.obreno.pims.core.model.CheckCarKey
import java.util.Date

/**
 * [PIMSCoreManagerCheckCarKeyCallback] - This class implements the checkCarKey option of the CARKManager for the Core Manager
 * @property callback Callback to execute when the user checks if it has a valid carKey
 */
internal class PIMSCoreManagerCheckCarKeyCallback (private val callback : CarKeyCallback<CheckCarKey>) : CheckCarKeyCallback {
    /**
     * [onFailure] - This function is executed if the car key validation fails
     * @param error Error triggered when the car key validation process was performed
     */
    override fun onFailure(error: CarKeyError) {
        // The CarKeyError is passed on as-is; no mapping or retry of the validation happens here.
        callback.onFailure(error)
    }

    /**
     * [onSuccess] - This function is executed when the car key has been validated
     * @param isCarKeysVerified States if the car key was validated
     * @param cvsStatus CVS status of the car key, if any
     * @param maxReactivationDate Maximum reactivation date of the car key, if any
     */
    override fun onSuccess(isCarKeysVerified: Boolean, cvsStatus: CVSStatus?, maxReactivationDate: Date?) {
        // The three library values are packed into one CheckCarKey so the core callback receives a
        // single result; a null cvsStatus or maxReactivationDate stays null in that object.
        callback.onSuccess(CheckCarKey(isCarKeysVerified, cvsStatus, maxReactivationDate))
    }

}
