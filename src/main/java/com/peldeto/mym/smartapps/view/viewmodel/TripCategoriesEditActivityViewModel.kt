/*
 * Backs a screen that adds, renames, deletes and enables or disables the user's trip categories,
 * and publishes the resulting list through listTripCategories. Each edit method runs inside launch
 * and follows the same sequence: it shows the loader, changes the category or calls the use case,
 * sets hasModification, reloads the list with nonEmptyOnly true, then hides the loader. The
 * duplicate-name check and the free-id lookup read the last loaded list, so they return false or
 * -1 until a load has stored a value.
 */
package com.peldeto.mym.smartapps.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.TripCategoryMyM
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mym.smartapps.domain.usecases.AddTripCategoryUseCase
import com.peldeto.mym.smartapps.domain.usecases.UpdateTripCategoryUseCase
import com.peldeto.mym.smartapps.domain.usecases.UserTripCategoriesUseCase
import java.util.Locale

class TripCategoriesEditActivityViewModel(private val userTripCategoriesUseCase: UserTripCategoriesUseCase,
                                          private val updateTripCategoryUseCase: UpdateTripCategoryUseCase,
                                          private val addTripCategoryUseCase: AddTripCategoryUseCase): BaseActivityViewModel(){

    /**
     * Every edit method sets this to true, and nothing in this class clears it.
     */
    var hasModification = false
    private val _listTripCategories = MutableLiveData<List<TripCategoryMyM>>()
    val listTripCategories: LiveData<List<TripCategoryMyM>> = _listTripCategories

    fun getTripCategories(nonEmptyOnly: Boolean){
        launch {
            showLoader()
            _listTripCategories.value = userTripCategoriesUseCase(nonEmptyOnly)
            hideLoader()
        }
    }

    fun addTripCategory(categoryName: String, id: Int){
        launch {
            showLoader()
            addTripCategoryUseCase(categoryName, id)
            hasModification = true
            // Reloads with true whatever flag the last getTripCategories call used.
            _listTripCategories.value = userTripCategoriesUseCase(true)
            hideLoader()
        }
    }

    fun updateTripCategory(category: TripCategoryMyM, newLabel: String){
        launch {
            showLoader()
            category.label = newLabel
            // newLabel must be non-empty, because substring(0, 1) throws on an empty string;
            // "trip" gives the short label "T".
            category.shortLabel = newLabel.substring(0, 1).toUpperCase(Locale.getDefault())
            updateTripCategoryUseCase(category)
            hasModification = true
            _listTripCategories.value = userTripCategoriesUseCase(true)
            hideLoader()
        }
    }

    fun deleteTripCategory(category: TripCategoryMyM){
        launch {
            showLoader()
            // Deleting clears both labels on the object instead of removing it from the list. The
            // list reload and hideLoader run only inside the callback, so the loader stays visible
            // until deleteTripCategory invokes it.
            category.label = null
            category.shortLabel = null
            hasModification = true
            updateTripCategoryUseCase.deleteTripCategory(category){
                _listTripCategories.value = userTripCategoriesUseCase(true)
                hideLoader()
            }
        }
    }

    fun toggleTripCategoryChecked(category: TripCategoryMyM, isChecked: Boolean){
        launch {
            showLoader()
            category.isEnabled = isChecked
            updateTripCategoryUseCase(category)
            hasModification = true
            _listTripCategories.value = userTripCategoriesUseCase(true)
            hideLoader()
        }
    }

    // Returns true when no listed category has the same label, ignoring case; false when the list is not loaded.
    fun checkDuplicatesCategoryNames(inputValue: String): Boolean {
        val value = _listTripCategories.value ?: return false
        // The label and the input are both lower-cased, so "Work" against a stored "work" finds a
        // match and returns false; a null label never matches.
        return value.firstOrNull { it.label?.toLowerCase() == inputValue.toLowerCase() } == null
    }

    // First id from 0 to 4 that no category uses yet, or -1.
    fun getAvailableId(): Int{
        val value = _listTripCategories.value ?: return -1
        val ids = ArrayList<Int>()
        for (category in value) {
            ids.add(category.id)
        }
        // Only ids 0 to 4 are offered: with used ids [0, 1, 3] this returns 2, and with all five
        // taken it returns -1.
        for (i in 0 until 5) {
            if (!ids.contains(i)) {
                return i
            }
        }
        return -1
    }
}
