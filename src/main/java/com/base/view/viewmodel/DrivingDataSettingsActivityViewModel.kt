/*
 * Turns screen requests into observable state: callers push a permission-check request, the
 * permission result and a pair of strings for an error dialog into private mutable LiveData, and
 * observers see them only through read-only LiveData views.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class DrivingDataSettingsActivityViewModel : ActivityFragmentSharedViewModel() {

    private val _checkReadStoragePermissions = MutableLiveData<Boolean>()
    val checkReadStoragePermissions: LiveData<Boolean>
        get() = _checkReadStoragePermissions

    private val _readStoragePermissionGranted = MutableLiveData<Boolean>()
    val readStoragePermissionGranted: LiveData<Boolean>
        get() = _readStoragePermissionGranted

    private val _showErrorDialog = MutableLiveData<Pair<String, String>>()
    val showErrorDialog: LiveData<Pair<String, String>>
        get() = _showErrorDialog

    /**
     * Each call sets true again, which still notifies active observers; assigning value must
     * happen on the main thread.
     */
    fun checkReadStoragePermissions() {
        _checkReadStoragePermissions.value = true
    }

    fun isReadStoragePermissionGranted(isGranted: Boolean) {
        _readStoragePermissionGranted.value = isGranted
    }

    /**
     * The two strings are passed through unchanged, and the observer decides what each one means.
     */
    fun showErrorDialog(pairData: Pair<String, String>) {
        _showErrorDialog.value = pairData
    }
}
