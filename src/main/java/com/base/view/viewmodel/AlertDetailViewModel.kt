/*
 * Fetches the number of new alerts away from the main thread and exposes it as LiveData.
 * getAlertData runs the use case on the IO dispatcher inside the view model's launch and then
 * publishes the result.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.usecases.GetNewAlertsCountUseCase
import com.base.view.fragments.BaseFragmentViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AlertDetailViewModel(private val getNewAlertsCountUseCase: GetNewAlertsCountUseCase) : BaseFragmentViewModel() {

	private val _alertsListData = MutableLiveData<Int>()
	val alertsListData: LiveData<Int> = _alertsListData

	fun getAlertData() {
		launch {
			withContext(Dispatchers.IO) {
				// postValue is used because this line runs on an IO thread rather than the main
				// thread.
				_alertsListData.postValue(getNewAlertsCountUseCase.getNewAlertCount())
			}
		}
	}
}
