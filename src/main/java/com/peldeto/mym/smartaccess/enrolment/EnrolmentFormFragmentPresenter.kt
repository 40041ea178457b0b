package com.peldeto.mym.smartaccess.enrolment

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.enums.AMEnrolledStatus

/** The enrolment form's side of the SMS-code step: told whether the code typed was accepted. */
class EnrolmentFormFragmentPresenter {

    interface ValidateSMSCallback {
        fun onSMSCodeSuccess(enrolStatus: AMEnrolledStatus)
        fun onSMSCodeFailure(error: AMError)
    }
}
