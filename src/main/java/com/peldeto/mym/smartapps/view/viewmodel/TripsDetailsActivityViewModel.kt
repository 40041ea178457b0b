/*
 * Drives a trip detail screen that pages through trips by position. The caller must pass a trip to
 * setTripBOMyM before initData, which fetches that trip's position, the trip count and the valid
 * bounds, computes both menu flags, and publishes whether the detail fragment is shown. Next and
 * previous move the position one step and skip invalid trips in the same direction by recursion.
 * The fragment is hidden once the position leaves 0 until tripsSize.
 */
package com.peldeto.mym.smartapps.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.TripBOMyM
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mym.smartapps.domain.usecases.TripsDetailsActivityUseCase

class TripsDetailsActivityViewModel(private val tripsDetailsActivityUseCase: TripsDetailsActivityUseCase): BaseActivityViewModel() {

    private val _isDisplayTripsDetailsFragment: MutableLiveData<Boolean> = MutableLiveData()
    val isDisplayTripsDetailsFragment: LiveData<Boolean> = _isDisplayTripsDetailsFragment

    private val _onTripDeleted: MutableLiveData<Boolean> = MutableLiveData()
    val onTripDeleted: LiveData<Boolean> = _onTripDeleted

    private var tripsSize: Int = 0
    private var firstValidPosition = 0
    private var lastValidPosition = 0
    private var position: Int = 0
    var tripWrapper: TripBOMyM? = null
        private set
    var isMenuActionPreviousVisible: Boolean = false
        private set
    var isMenuActionNextVisible: Boolean = false
        private set

    fun setTripBOMyM(tripWrapper: TripBOMyM){
        this.tripWrapper = tripWrapper
    }

    /**
     * The order matters: position and tripsSize must be set before the bounds and menu flags are
     * computed from them.
     */
    fun initData(){
        position = tripsDetailsActivityUseCase.getTripPosition(tripWrapper)
        tripsSize = tripsDetailsActivityUseCase.getTripsSize()
        firstValidPosition = tripsDetailsActivityUseCase.getFirstValidPosition(tripsSize)
        lastValidPosition = tripsDetailsActivityUseCase.getLastValidPosition(tripsSize)
        setIsMenuActionPreviousVisible()
        setIsMenuActionNextVisible()
        initLayout()
    }

    private fun initLayout() {
        // A negative position, or no trip set, hides the fragment.
        if (tripWrapper!= null && position >= 0) {
            setDisplayTripsDetailsFragment(true)
        } else {
            setDisplayTripsDetailsFragment(false)
        }
    }

    fun getPosition(): Int {
        return position
    }

    private fun setDisplayTripsDetailsFragment(isDisplayTripsDetailsFargment: Boolean) {
        this._isDisplayTripsDetailsFragment.value = isDisplayTripsDetailsFargment
    }

    private fun setIsMenuActionPreviousVisible(){
        isMenuActionPreviousVisible = tripsDetailsActivityUseCase.isMenuActionPreviousVisible(position, tripsSize, lastValidPosition)
    }

    private fun setIsMenuActionNextVisible(){
        isMenuActionNextVisible = tripsDetailsActivityUseCase.isMenuActionNextVisible(position, firstValidPosition)
    }

    fun goToNextPosition(){
        // With tripsSize 5, position 2 moves to 3, while position 4 stays put and hides the
        // fragment.
        if(position < tripsSize-1){
            ++position
            loadPosition(true)
        }
        else {
            setDisplayTripsDetailsFragment(false)
        }
    }

    fun goToPreviousPosition(){
        // There is no lower bound check here; when the position drops to -1, loadPosition hides
        // the fragment.
        --position
        loadPosition(false)
    }

    private fun loadPosition(increment: Boolean){
        // The flags are recomputed before the range check, so they also follow an out-of-range
        // position.
        setIsMenuActionPreviousVisible()
        setIsMenuActionNextVisible()
        if ( position in 0 until tripsSize) {
            val isTripInvalid = tripsDetailsActivityUseCase.isTripInvalid(position)
            // A run of invalid trips recurses once per trip. For example, from 2 with size 5,
            // trips 3 and 4 invalid: it steps 3 to 4, then 4 is not below 4, so the fragment is
            // hidden.
            if (isTripInvalid && increment) {
                goToNextPosition()
            } else if (isTripInvalid && !increment) {
                goToPreviousPosition()
            } else {
                tripWrapper = tripsDetailsActivityUseCase.getTripByPosition(position)
                setDisplayTripsDetailsFragment(true)
            }
        } else {
            setDisplayTripsDetailsFragment(false)
        }
    }

    fun onTripDeleted(){
        // Posts true on every call and never resets it to false.
        _onTripDeleted.value = true
    }
}
