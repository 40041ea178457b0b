/*
 * Exposes drive-mode state, detected activity and location from the DriveRepository. The
 * repository is resolved lazily through Koin on first use. Each getter returns the repository's
 * flow unchanged, and the activity and location flows may be null.
 */
package com.lantera.amimobilemodule.tool_drive.viewmodel.test

import android.location.Location

import com.google.android.gms.location.DetectedActivity
import com.lantera.amimobilemodule.tool_drive.repository.DriveRepository
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseViewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import org.koin.java.KoinJavaComponent

class DriveModeTestViewModel : ABaseViewModel() {
    private val driveRepository by KoinJavaComponent.inject<DriveRepository>(DriveRepository::class.java)

    fun isDriveModeFlow(): Flow<Boolean> {
        return driveRepository.isDriveModeFlow()
    }

    /**
     * This returns the mutable flow itself, so callers can also emit into it.
     */
    fun getDetectedActivityFlow(): MutableStateFlow<DetectedActivity>? {
        return driveRepository._getDetectedActivityFlow()
    }

    fun getLocationFlow(): StateFlow<Location>? {
        return driveRepository._getLocationFlow()
    }
}
