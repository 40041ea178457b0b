package com.peldeto.mym.tmts.view.viewmodel

import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.tmts.domain.usecases.BookAppointmentUseCase
import com.peldeto.mym.tmts.domain.usecases.CallOrQuoteUseCase

/**
 * Every method delegates straight to a use case on the caller's thread, without a coroutine.
 */
class MoreOptionsDialogViewModel(private val callOrQuoteUseCase: CallOrQuoteUseCase,private val bookAppointmentUseCase: BookAppointmentUseCase) :
    BaseFragmentViewModel() {

    /**
     * The result is nullable, so callers must handle the case where no dealer is returned.
     */
    fun getPreferedDealer(): DealerBO? {
        return callOrQuoteUseCase.getDealerBO()
    }

    fun isDealerListEmpty(): Boolean {
        return callOrQuoteUseCase.isDealerListEmpty()
    }
    fun getDealerBO(): DealerBO? {
        return callOrQuoteUseCase.getDealerBO()
    }

    fun isPrdvActive():Boolean{
        return bookAppointmentUseCase.isPrdvActive()
    }
    fun isPrdvNative():Boolean{
        return bookAppointmentUseCase.isPrdvNative()
    }
    fun getOperationBO(): List<OperationBO>? {
        return bookAppointmentUseCase.getOperationBO()
    }

    /**
     * Only appointmentId is required; the email and VIN may be null.
     */
    fun getDealerObjByAppointmentId(
        userEmail: String?,
        vin: String?,
        appointmentId: String
    ): DealerAppointmentBO? {
        return callOrQuoteUseCase.getDealerByAppointmentId(userEmail,vin,appointmentId)
    }

}
