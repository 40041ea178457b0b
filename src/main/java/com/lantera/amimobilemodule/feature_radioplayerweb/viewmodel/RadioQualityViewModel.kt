/*
 * Exposes the radio player quality setting to the UI by passing reads and writes to the
 * Koin-injected repository. It keeps no state of its own.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.viewmodel

import androidx.lifecycle.ViewModel
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.RadioPlayerRepository
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Quality
import kotlinx.coroutines.flow.Flow
import org.koin.java.KoinJavaComponent

class RadioQualityViewModel : ViewModel() {
    /**
     * Inject the used repository.
     */
    private val radioPlayerRepository: RadioPlayerRepository by KoinJavaComponent.inject(RadioPlayerRepository::class.java)

    /**
     * Returns whatever the repository call returns, with no checks on the quality value here.
     */
    fun setRadioPlayerQuality(quality: Quality) = radioPlayerRepository.setRadioPlayerQuality(quality)

    fun getRadioPlayerQualityFlow(): Flow<Quality> = radioPlayerRepository.getRadioPlayerQualityFlow()

}
