package com.peldeto.mym.dealer.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.DealerMYM
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mym.dealer.domain.entities.DealerInfoClicked
import com.peldeto.mym.dealer.domain.entities.DealerSelected
import com.peldeto.mym.dealer.domain.usecases.DealerLocatorUseCase

/**
 * Turns dealer taps into LiveData events and hands filtering and marker icon choice to the use
 * case.
 */
class DealerLocatorViewModel(private val dealerLocatorUseCase: DealerLocatorUseCase) : BaseActivityViewModel() {

    var clicked: Boolean = false

    /**
     * Written only in this class; views observe the read-only onDealerSelected.
     */
    private val _onDealerSelected = MutableLiveData<DealerSelected>()
    val onDealerSelected: LiveData<DealerSelected> = _onDealerSelected

    private val _onDealerInfoClicked = MutableLiveData<DealerInfoClicked>()
    val onDealerInfoClicked: LiveData<DealerInfoClicked> = _onDealerInfoClicked

    /**
     * Zone/fonction/paragraphe [showDealerSelected] :
     *
     * Afficher la concession selectionné avec un marque
     * @param[dealerBO] : DealerMYM?
     * @param[showInfoNoServiceO2C] : Boolean
     * @return [Unit]
     */
    fun showDealerSelected(dealerBO: DealerMYM?, showInfoNoServiceO2C: Boolean) {
        // A new DealerSelected is built on each call, so selecting the same dealer twice still
        // notifies observers.
        val dealer = DealerSelected()
        dealer.dealerBO = dealerBO
        dealer.showInfoNoServiceO2C = showInfoNoServiceO2C
        // Setting value must happen on the main thread, or LiveData throws.
        _onDealerSelected.value = dealer
    }

    /**
     * Zone/fonction/paragraphe [showDealerInfoClicked] :
     *
     * Afficher l'ecran la cocession selectionnée, soit dès le bouton du Marker ou dans la liste
     * @param[dealerBO] : DealerMYM?
     * @param[searchQuery] : String?
     * @return [Unit]
     */
    fun showDealerInfoClicked(dealerBO: DealerMYM?, searchQuery: String?) {
        val dealer = DealerInfoClicked()
        dealer.dealerBO = dealerBO
        // A null dealer or query is stored as given, with no check.
        dealer.searchQuery = searchQuery

        _onDealerInfoClicked.value = dealer
    }

    /**
     * Zone/fonction/paragraphe [filterDSDealers] :
     *
     * Filtrer les concessions DS
     * @param[dealers] : List<DealerMYM>?
     * @return [List][DealerMYM]
     */
    fun filterDSDealers(dealers: List<DealerMYM>?): List<DealerMYM> {
        // A null list is passed through, and the result is always non-null.
        return dealerLocatorUseCase.filterDSDealers(dealers)
    }

    /**
     * Zone/fonction/paragraphe [getUserDealerAPVIds] :
     *
     * Filtrer les conessions pour garder que les APV
     * @return [String]
     */
    fun getUserDealerAPVIds(): String? {
        return dealerLocatorUseCase.getUserDealerAPVIds()
    }

    /**
     * Zone/fonction/paragraphe [getMarkerIconResourceId] :
     * Récuperer l'icon du marqueur dans la cocession
     * @param[dealerBO] : DealerMYM?
     * @param[isSelected] : Boolean
     * @param[isFavorite] : Boolean
     * @return [Int]
     */
    fun getMarkerIconResourceId(
        dealerBO: DealerMYM?,
        isSelected: Boolean,
        isFavorite: Boolean
    ): Int {
        return dealerLocatorUseCase.getMarkerIconResourceId(dealerBO, isSelected, isFavorite)
    }


}
