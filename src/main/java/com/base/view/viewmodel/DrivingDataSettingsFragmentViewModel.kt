/*
 * Runs driving-data use-case calls on the Default dispatcher and publishes their results as
 * LiveData for a fragment to observe. Each action launches a coroutine, switches off the main
 * thread and hands results back with postValue. Imports read the URI held in importUri, so a
 * caller sets it before calling importTrips.
 */
package com.base.view.viewmodel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.DrivingDataSettingEnableData
import com.base.domain.usecases.DrivingDataSettingsUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.fragments.BaseFragmentViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DrivingDataSettingsFragmentViewModel(private val drivingDataSettingsUseCase: DrivingDataSettingsUseCase):
            BaseFragmentViewModel() {

    private val _isSettingsEnabled = MutableLiveData<DrivingDataSettingEnableData>()
    val isSettingsEnabled:LiveData<DrivingDataSettingEnableData> = _isSettingsEnabled

    private val _exportExcelUri = MutableLiveData<Uri>()
    val exportExcelUri:LiveData<Uri> = _exportExcelUri

    /**
     * Nullable because a failed trip export is reported by posting null rather than a Uri.
     */
    private val _exportTripsUri = MutableLiveData<Uri?>()
    val exportTripsUri:LiveData<Uri?> = _exportTripsUri

    /**
     * Filled only by the import callback; the first element of the pair may be null.
     */
    private val _showError = MutableLiveData<Pair<String?,String>>()
    val showError:LiveData<Pair<String?, String>> get() = _showError

    /**
     * Reset to null once the import callback fires, so a second importTrips without setting it
     * again passes null.
     */
    var importUri:Uri?=null
    fun checkSettings() {
        launch{
            withContext(Dispatchers.Default) {
                // postValue is required here because this runs on a background dispatcher; rapid
                // posts may be merged, and observers see the latest.
                this@DrivingDataSettingsFragmentViewModel._isSettingsEnabled.postValue(
                    this@DrivingDataSettingsFragmentViewModel.drivingDataSettingsUseCase.checkSettingsEnabled()
                )
            }
        }
    }
    fun exportExcel() {
        launch{
            withContext(Dispatchers.Default) {
                this@DrivingDataSettingsFragmentViewModel._exportExcelUri.postValue(
                    this@DrivingDataSettingsFragmentViewModel.drivingDataSettingsUseCase.exportExcel()
                )
            }
        }
    }
    fun exportTrips() {
        launch {
            withContext(Dispatchers.Default) {
                // Success posts the Uri and failure posts null, so observers learn of both
                // outcomes.
                val data = object : CallBackListener<Uri>{
                    override fun invoke(result: Uri) {
                        this@DrivingDataSettingsFragmentViewModel._exportTripsUri.postValue(result)
                    }

                    override fun onError(error: Failure) {
                        this@DrivingDataSettingsFragmentViewModel._exportTripsUri.postValue(null)
                    }
                }
                this@DrivingDataSettingsFragmentViewModel.drivingDataSettingsUseCase.exportTrips(data)
            }
        }
    }
    fun importTrips() {
        launch {
            withContext(Dispatchers.Default) {
                // The callback posts its pair to showError before clearing importUri.
                drivingDataSettingsUseCase.importTrips(importUri ) {
                    this@DrivingDataSettingsFragmentViewModel._showError.postValue(it)
                    importUri = null
                }
            }
        }
    }
}
