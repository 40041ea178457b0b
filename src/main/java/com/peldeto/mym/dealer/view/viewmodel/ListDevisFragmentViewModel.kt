package com.peldeto.mym.dealer.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.mym.dealer.domain.usecases.ListDevisUseCase

class ListDevisFragmentViewModel(private val listDevisUseCase: ListDevisUseCase) : BaseFragmentViewModel() {

    /**
     * Written only in this class; the view reads dealerQuotationList.
     */
    private val _dealerQuotationList = MutableLiveData<List<DealerAppointmentBO>>()
    val dealerQuotationList: LiveData<List<DealerAppointmentBO>> = _dealerQuotationList

    private val _quotationSelected = MutableLiveData<DealerAppointmentBO>()
    val quotationSelected: LiveData<DealerAppointmentBO> = _quotationSelected

    /**
     * Zone/fonction/paragraphe [getTotalPackagePrice] :
     * Afficher le prix total pour un devis
     * @param[dealerAppointment] : DealerAppointmentBO
     * @return [Int]
     */
    fun getTotalPackagePrice(dealerAppointment: DealerAppointmentBO): Int {
        // The price comes back from the use case as an Int, and no rounding happens here.
        return listDevisUseCase.getTotalPackagePrice(dealerAppointment)
    }

    /**
     * Zone/fonction/paragraphe [defaultPriceUnit] :
     * Récuprer le prix de base d'un Operation (Maintenance, Revision, ...etc)
     * @return [String]
     */
    fun defaultPriceUnit(): String {
        return listDevisUseCase.defaultPriceUnit()
    }

    /**
     * Zone/fonction/paragraphe [getUserDealerQuotations] :
     *
     * Récuprer les devis d'une concession
     * @return [Unit]
     */
    fun getUserDealerQuotations() {
        launch {
            _dealerQuotationList.value = listDevisUseCase.getUserDealerQuotations()
            // The loader is hidden only after the new list has been set, so observers get the data
            // before it goes away.
            hideLoader()
        }
    }

    /**
     * Zone/fonction/paragraphe [quotationSelected] :
     *
     * Définir le devis selectioné dans la liste
     * @param[dealerAppointment] : DealerAppointmentBO
     * @return [Unit]
     */
    fun quotationSelected(dealerAppointment: DealerAppointmentBO) {
        // Re-selecting the same appointment emits again, so observers fire on every call.
        _quotationSelected.value = dealerAppointment
    }

}
