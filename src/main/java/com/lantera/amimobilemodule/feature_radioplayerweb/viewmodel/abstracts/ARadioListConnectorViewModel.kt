/*
 * Connects a station list, supplied by a subclass as a flow plus a tag, to the shared
 * AudioPlayerHandler. The list flow feeds currentRadioList, which keeps currentListIndex in step
 * with the player's current track. The same flow is combined with the player's playlist and state
 * flows to derive the playing index, the equalizer position and the play state. Playback builds a
 * playlist stamped with the subclass tag, and every derived flow only trusts a player playlist
 * that carries that tag. The on-air label polls the repository only while the app is in the
 * foreground and playing.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.viewmodel.abstracts

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.lantera.amimobilemodule.basics_common.commons.extensions.coroutine.tickerFlow
import com.lantera.amimobilemodule.basics_common.commons.extensions.sec
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.RadioPlayerRepository
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.extensions.toTrack
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station
import com.lantera.amimobilemodule.tool_audioplayer.handler.AudioPlayerHandler
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.PlaybackState
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.PlayerState
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Playlist
import com.lantera.amimobilemodule.tool_widgetcomponents.common.result.ResultError
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.handler.AppStateHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.viewmodel.error.ErrorEventHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.viewmodel.loading.LoadingEventHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.transformLatest
import org.koin.java.KoinJavaComponent.inject

abstract class ARadioListConnectorViewModel(application: Application) : AndroidViewModel(application) {

    protected val appStateHandler: AppStateHandler by inject(AppStateHandler::class.java)
    protected val radioPlayerRepository: RadioPlayerRepository by inject(RadioPlayerRepository::class.java)
    /**
     * Holds AudioPlayerHandler itself rather than a new instance, so every view model of this type
     * reads and drives the same player.
     */
    protected val audioPlayerHandler = AudioPlayerHandler
    protected var errorHandler = ErrorEventHandler()
    private val loadingHandler = LoadingEventHandler()

    /**
     * Coroutine of the latest playTrack call, cancelled before a new one starts so two quick calls
     * cannot set playlists out of order.
     */
    protected var job: Job? = null

    val errorSharedFlow: Flow<ResultError> = errorHandler.errorSharedFlow
    val loadingLiveData: LiveData<Boolean> = loadingHandler.loadingLiveData
    /** Entrée courante devant apparaître dans l'étiquette "en ce moment sur les ondes" */
    val onAirInfoLabel by lazy {
        // Built on first access and collected on IO, with exceptions from collection passed to the
        // error handler's coroutineExceptionHandler.
        getOnAirInfoLabelFlow()
            .asLiveData(
                viewModelScope.coroutineContext +
                        errorHandler.coroutineExceptionHandler +
                        Dispatchers.IO
            )
    }
    /**
     * Triple of (index in the station list, player state, playback state); playState and
     * equalizerPositionAndStatus are both derived from it, so all three share one upstream.
     */
    protected val playerState by lazy {
        getIndex2PlayerStateFlow()
            .asLiveData(
                viewModelScope.coroutineContext +
                        errorHandler.coroutineExceptionHandler +
                        Dispatchers.IO
            )
    }
    /** Position pour égalisateur et situation de jeu courant */
    var lastEqualizerPosition: Int = -1
    val equalizerPositionAndStatus by lazy {
        // Keeps the index only while playing: (3, Play, s) gives (3, s), (3, Pause, s) gives (-1,
        // s), and -1 passes through unchanged.
        playerState.map {
            (if (it.first == -1 || it.second == PlayerState.Play) it.first
            else -1) to it.third
        }.distinctUntilChanged()
    }


    /** Etat de jeu sur le fichier courant */
    val playState by lazy { playerState.map { it.second }.distinctUntilChanged() }
    /**
     * Starts from the player's index only if its playlist was built from this list's tag,
     * otherwise 0.
     */
    protected val currentListIndex = MutableStateFlow(
        if (audioPlayerHandler.playListStateFlow.value?.tag == getCurrentStationListTag())
            audioPlayerHandler.currentPlaylistIndex
        else 0
    )

    protected abstract fun getCurrentStationListTag(): String
    protected abstract fun getStationListSourceFlow(): Flow<List<Station>>

    /**
     * Assigned inside the coroutine launched by init, not directly in the constructor; reading it
     * before that assignment runs throws UninitializedPropertyAccessException.
     */
    lateinit var currentRadioList: LiveData<List<Station>>

    init {
        viewModelScope.launch {
            loadingHandler.loadingBrace {
                currentRadioList = getStationListSourceFlow()
                    .map {
                        // An empty list resets the selection to the first slot.
                        if (it.isEmpty()) setCurrentListIndex(0)
                        else {
                            // When the player's playlist is foreign, the index is left as it was.
                            audioPlayerHandler.playListStateFlow.value
                                ?.takeIf { playlist -> playlist.tag == getCurrentStationListTag() }?.run {
                                    // Matches by track title: with titles [A, B, C] and B playing
                                    // the index becomes 1, and with Z playing indexOfFirst gives
                                    // -1, raised to 0.
                                    setCurrentListIndex(
                                        it.indexOfFirst { station ->
                                            station.toTrack().title == audioPlayerHandler.currentPlaylistTrack?.title
                                        }
                                            .coerceAtLeast(0)
                                    )
                                }
                        }
                        // The list passes through unchanged; this map only updates the index.
                        it
                    }.asLiveData(
                        viewModelScope.coroutineContext +
                                errorHandler.coroutineExceptionHandler +
                                Dispatchers.IO
                    )
            }
        }
    }

    fun playTrack(index: Int) {
        if (job != null && job!!.isActive)
            job!!.cancel()
        job = viewModelScope.launch {
            // first() suspends until currentRadioList has a value, then only the station at index
            // is marked current.
            createPlaylist(currentRadioList.asFlow().first(), index)
                .also {
                    // An empty list puts the player on hold instead of starting an empty playlist.
                    if (it.list.isNotEmpty()) {
                        audioPlayerHandler.setPlaylist(it)
                        audioPlayerHandler.play(getApplication())
                    } else
                        audioPlayerHandler.hold()
                }
        }
    }

    fun setCurrentListIndex(index: Int) {
        // tryEmit on a MutableStateFlow never fails, and emitting the current value again notifies
        // no collector.
        currentListIndex.tryEmit(index)
    }
    /* sorte de get pour avoir le currentListIndex directement */
    fun getCurrentListIndex() = currentListIndex.value

    fun playOrPause() {
        // playState only holds a value while observed, so any other value, null included, restarts
        // playback at the current index instead of pausing.
        if (playState.value == PlayerState.Play)
            audioPlayerHandler.pause()
        else
            playTrack(getCurrentListIndex())
    }

    fun resumeStreaming() = playTrack(getCurrentListIndex())

    private fun getIndex2PlayerStateFlow(): Flow<Triple<Int, PlayerState, PlaybackState>> =
        combine(
            getStationListSourceFlow(),
            audioPlayerHandler.playListStateFlow,
            audioPlayerHandler.playerStateFlow,
            audioPlayerHandler.playbackStateFlow
        ) { it, _playlist, playerState, playbackState ->
            val playlist = _playlist
            // combine emits only after all four flows have emitted once; a foreign playlist always
            // reports Hold and -1, whatever the player is actually doing.
            if (playlist != null && playlist.tag == getCurrentStationListTag())
                playlist.list.find { playTrack -> playTrack.isCurrent }
                    ?.run {
                        // Gives -1 when the current track's title matches no station in the latest
                        // list.
                        Triple(it.indexOfFirst { it.toTrack().title == this.title }, playerState, playbackState)
                    }
                    ?: Triple(-1, playerState, playbackState)
            else Triple(-1, PlayerState.Hold, playbackState)
        }

    private fun getOnAirInfoLabelFlow() = appStateHandler
        .isAppForegroundFlow.combine(audioPlayerHandler.playerStateFlow) { isAppForeground, playerState ->
            Pair(isAppForeground, playerState)
        }.flatMapLatest {
            // flatMapLatest cancels any running poll as soon as the app leaves the foreground or
            // playback stops, replacing it with an empty label.
            if (it.first && it.second == PlayerState.Play)
                getCurrentStationIdFlow().transformLatest { currentStationId ->
                    emitAll(
                        currentStationId?.run {
                            // The immediate empty string clears the previous station's label while
                            // the first request for the new station is still pending.
                            merge(
                                flowOf(""),
                                tickerFlow(
                                    period = 90.sec
                                )
                                    .map {
                                        radioPlayerRepository.getStationOnAirInfo(this)?.data
                                            ?.firstOrNull()
                                            ?.run {
                                                // Both artist and name must be non-empty to give
                                                // "artist - name"; otherwise the show name is used,
                                                // and a missing show or missing data yields "".
                                                val song = song
                                                if (song != null
                                                    && !song.artist.isNullOrEmpty()
                                                    && !song.name.isNullOrEmpty()
                                                )
                                                    "${song.artist} - ${song.name}"
                                                else show?.name
                                            } ?: ""
                                    }
                            )
                        } ?: flowOf("")
                    )
                }
            else flowOf("")
        }

    internal fun getCurrentStationIdFlow() = getStationListSourceFlow()
        .combine(audioPlayerHandler.playListStateFlow) { it, _playlist ->
            if (_playlist != null
                && _playlist.tag == getCurrentStationListTag()
            ) {
                // Uses the current track's playlist position as a station position, so it depends
                // on the list order matching the playlist it was built from.
                var stationIdx = _playlist.list.indexOfFirst { it.isCurrent }
                val station = it.getOrNull(stationIdx)
                val track = _playlist.list.getOrNull(stationIdx)
                // Returns the id only if the station at that position still carries the track's
                // title; a shorter or reordered list gives null. For example, position 2 in a
                // two-station list gives null.
                if (station?.name == track?.title && station != null) station.rpuid else null
            } else null
        }

    /**
     * Converts each station to a track and marks only the one at index as current, tagging the
     * playlist with getCurrentStationListTag() so the other flows can recognise it.
     */
    private fun createPlaylist(list: List<Station>, index: Int) = Playlist(
        list.mapIndexed { i, it -> it.toTrack().copy(isCurrent = index == i) },
        "RADIO_PLAYER",
        getCurrentStationListTag(),
        true,
        false
    )
}
