/*
 * Backs the onboarding step where the user reorders favorite radios. init takes the first bundle
 * from a state flow, wraps each favorite station in a FavoriteStationModelView and publishes the
 * list as LiveData. The UI then swaps entries through updatePosition, and getFavoriteRadios reads
 * the stations back in their current order. Exceptions in the loading coroutine go to the error
 * handler and surface on errorSharedFlow.
 */
package com.lantera.amimobilemodule.viewmodel.onboarding.steps

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lantera.amimobilemodule.model.onboarding.OnboardingBundle
import com.lantera.amimobilemodule.tool_widgetcomponents.common.result.ResultError
import com.lantera.amimobilemodule.tool_widgetcomponents.viewmodel.error.ErrorEventHandler
import com.lantera.amimobilemodule.view.onboarding.modelview.StationItemModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteStationModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.StepButtonsModelView
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class OnboardingStep_SortRadiosViewModel(application: Application) : AndroidViewModel(application) {

  /* exception handler */
  private var errorHandler = ErrorEventHandler()

  private val _favoriteStations = MutableLiveData<List<FavoriteStationModelView>>()
  val favoriteStations: LiveData<List<FavoriteStationModelView>>
    get() = _favoriteStations

  /**
   * Set once at construction; nothing in this class updates it.
   */
  val stepButtons: LiveData<StepButtonsModelView> = MutableLiveData(StepButtonsModelView(true))

  /* errors */
  val errorSharedFlow: Flow<ResultError> = errorHandler.errorSharedFlow

  fun init(onboardingBundleFlow: StateFlow<OnboardingBundle>) {
    // Loads the favorite radios of the first bundle only
    viewModelScope.launch(Dispatchers.IO + errorHandler.coroutineExceptionHandler) {
      onboardingBundleFlow
          .map { it.favoriteRadios }
          .map {
            withContext(Dispatchers.Main) { loadStations(it) }
            it
          }
          .first()
    }
  }

  fun updatePosition(from: Int, to: Int) {
    favoriteStations.value?.let {
      // The cast holds because loadStations posts a mutable list. The swap edits that list in
      // place without posting, so observers get no new value. An index outside the list throws
      // IndexOutOfBoundsException.
      Collections.swap(it as MutableList<FavoriteStationModelView>, from, to)
    }
  }

  private fun loadStations(favoriteRadios: List<StationItemModelView>) {
    // postValue applies later on the main thread, so favoriteStations.value can still be null just
    // after init. Every station is wrapped with true.
    _favoriteStations.postValue(favoriteRadios.map { FavoriteStationModelView(it, true) }.toMutableList())
  }

  fun getFavoriteRadios(): List<StationItemModelView> =
      favoriteStations.value?.map { it.station } ?: emptyList()
}
