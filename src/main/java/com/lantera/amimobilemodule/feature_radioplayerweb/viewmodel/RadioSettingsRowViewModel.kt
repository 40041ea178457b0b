/*
 * Gives a settings row read-only access to the radio player quality, as a flow taken straight from
 * the Koin-injected repository.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.viewmodel

import androidx.lifecycle.ViewModel
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.RadioPlayerRepository
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Quality
import kotlinx.coroutines.flow.Flow
import org.koin.java.KoinJavaComponent

class RadioSettingsRowViewModel : ViewModel() {
    /**
     * Inject the used repository.
     */
    private val radioPlayerRepository: RadioPlayerRepository by KoinJavaComponent.inject(RadioPlayerRepository::class.java)

    /**
     * Each call goes to the repository. This view model keeps no copy of the flow.
     */
    fun getRadioPlayerQualityFlow(): Flow<Quality> = radioPlayerRepository.getRadioPlayerQualityFlow()
}
