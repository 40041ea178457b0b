/*
 * Connects the radio player screen to the shared repository and the AudioPlayerHandler singleton.
 * It exposes the favourites count, chooses the start tab from the current playlist's tag, releases
 * the player on request, and reads and clears the volume tutorial flag.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.RadioPlayerRepository
import com.lantera.amimobilemodule.tool_audioplayer.handler.AudioPlayerHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseAndroidViewModel
import org.koin.java.KoinJavaComponent

class RadioPlayerConnectorViewModel(application: Application) : ABaseAndroidViewModel(application) {

    private val radioPlayerRepository: RadioPlayerRepository by KoinJavaComponent.inject(RadioPlayerRepository::class.java)
    private val audioPlayerHandler = AudioPlayerHandler

    /**
     * Emits the size of the favourites list each time the repository's state flow changes, for as
     * long as the view model lives.
     */
    val favoritesCount: LiveData<Int> = radioPlayerRepository.getFavoriteStationsStateFlow().asLiveData(viewModelScope.coroutineContext).map {
        it.size
    }

    fun releasePlayerIfNotUsed() {
        audioPlayerHandler.hold(onlyIfNoCurrentPlayable = true)
    }

    /**
     * The "favorite_radio" tag gives tab 0 and "all_radio" gives tab 1; no playlist or any other
     * tag falls back to tab 0.
     */
    fun getTabPosition() = when(audioPlayerHandler.playListStateFlow.value?.tag) {
        "favorite_radio" -> 0
        "all_radio" -> 1
        else -> 0
    }

    fun setVolumeTutorialCompleted() {
        // Clearing the flag makes isTutorialVisible return the stored value false from then on.
        radioPlayerRepository.setShouldShowVolumeTutorial(false)
    }

    fun isTutorialVisible() = radioPlayerRepository.getShouldShowVolumeTutorial()
}
