/*
 * Shows radio stations as a swipeable carousel with play, previous and next controls, and keeps
 * the pager, the station name and the arrow tints in step with the view model. Data flows from the
 * view model's LiveData (station list, equalizer position and state, play state, on-air label)
 * into the views. User actions go back as calls such as playTrack, setCurrentListIndex and
 * playOrPause. The current list index and the last equalizer position are held in the view model
 * rather than in the fragment.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.view

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ListAdapter
import androidx.viewpager2.widget.ViewPager2
import com.lantera.amimobilemodule.feature_radioplayerweb.R
import com.lantera.amimobilemodule.feature_radioplayerweb.databinding.FragmentAllRadioListBinding
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station
import com.lantera.amimobilemodule.feature_radioplayerweb.view.adapter.CarouselItemDecoration
import com.lantera.amimobilemodule.feature_radioplayerweb.view.adapter.CarouselTransformer
import com.lantera.amimobilemodule.feature_radioplayerweb.view.adapter.RadioCarouselAdapter
import com.lantera.amimobilemodule.feature_radioplayerweb.viewmodel.AllRadioListConnectorViewModel
import com.lantera.amimobilemodule.tool_analyticstracker.AnalyticsTracker
import com.lantera.amimobilemodule.tool_analyticstracker.model.AnalyticsEvent
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.PlaybackState
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.PlayerState
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.dialog.DialogUiManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.loading.LoadingUiHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AllRadioListFragment : ABaseFragment() {
    lateinit var binding: FragmentAllRadioListBinding
    private lateinit var radioCarouselAdapter: RadioCarouselAdapter

    private val viewModel: AllRadioListConnectorViewModel by viewModels()

    private lateinit var loadingUiHandler: LoadingUiHandler

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAllRadioListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs when the view lifecycle first reaches STARTED, so the page event is tracked once
        // per created view.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            AnalyticsTracker.track(AnalyticsEvent.page("radio/recommended"))
        }

        // radioCarouselAdapter is assigned in initCarousel and read by onPlaylistLoaded and
        // updateEqualizerPosition, so these setup calls come before the observers are registered.
        initPlayerButtons()
        initCarousel()
        viewModel.currentRadioList.observe(viewLifecycleOwner) { playlist ->
            onPlaylistLoaded(playlist)
        }

        viewModel.equalizerPositionAndStatus.observe(viewLifecycleOwner) { positionAndStatus ->
            updateEqualizerPosition(positionAndStatus)
        }

        // The spread operator passes the view model's loading LiveData as a single vararg
        // argument.
        loadingUiHandler = LoadingUiHandler(
            activity = requireActivity(),
            lifecycleOwner = viewLifecycleOwner,
            loadingLiveData = *arrayOf(viewModel.loadingLiveData)
        )

        // The collected error value is not used; the dialog always shows the same labels.
        // Collection stops when the view lifecycle scope is cancelled.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            viewModel.errorSharedFlow.collect { error ->
                DialogUiManager.showErrorDialog(
                    requireActivity(),
                    LabelManager.getLabel("RP_10"),
                    LabelManager.getLabel("RP_09"),
                    buttonLabel = LabelManager.getLabel("RP_11")
                )
            }
        }
        viewModel.onAirInfoLabel.observe(viewLifecycleOwner) { onAir ->
            binding.radioOnAir.text = onAir
        }
    }

    private fun initCarousel() {
        radioCarouselAdapter = RadioCarouselAdapter(object : RadioCarouselAdapter.IRadioCarouselAdapter {
            override fun onItemClick(position: Int) {
                // A tap always plays the tapped station. The page callback below starts playback
                // only when the player is already playing.
                if (position != binding.viewpager.currentItem)
                    binding.viewpager.setCurrentItem(position)
                viewModel.playTrack(position)
            }

            override fun isEqualizerVisible(position: Int): Boolean {
                // Reads the (position, PlaybackState) pair. Before the first emission the value is
                // null, so the result is false.
                return viewModel.equalizerPositionAndStatus.value?.first == position
            }

            override fun isBuffering(): Boolean {
                return viewModel.equalizerPositionAndStatus.value?.second == PlaybackState.Buffering
            }
        })
        binding.viewpager.apply {
            addItemDecoration(CarouselItemDecoration())
            adapter = radioCarouselAdapter
            // Keeps one page laid out on each side of the current page.
            offscreenPageLimit = 1
            setPageTransformer(CarouselTransformer())
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Starts from the pager's state at the moment the callback is registered. After
                // that it holds the last state that was reported.
                private var pagerState = scrollState

                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    pagerState = state
                }

                override fun onPageSelected(position: Int) {
                    // Only react to page changes that settle after a scroll
                    if (pagerState == ViewPager2.SCROLL_STATE_SETTLING) {
                        // Example: at index 2 of 5, tapping next scrolls to page 3. Here index 3
                        // is stored, the name is updated and neither arrow is greyed. Jumps that
                        // are not animated, such as the restore in onPlaylistLoaded, never reach
                        // this branch.
                        viewModel.setCurrentListIndex(position)
                        updateRadioName(position)
                        // Uses 0 when there is no adapter, so updateNextPreviousTint greys out the
                        // next arrow.
                        updateNextPreviousTint(position, binding.viewpager.adapter?.itemCount ?: 0)
                        if (viewModel.playState.value == PlayerState.Play)
                            viewModel.playTrack(position)
                    }
                }
            })
        }
    }

    private fun onPlaylistLoaded(playlist: List<Station>) {
        radioCarouselAdapter.submitList(playlist)
        val position = viewModel.getCurrentListIndex()
        // Without animation, the page callback sees no settling state, so restoring the saved
        // index neither stores it again nor restarts playback.
        binding.viewpager.setCurrentItem(position, false)
        updateRadioName(position)
        updateNextPreviousTint(position, playlist.size)
        // Posting delays the transform until after layout, so the page transformer is applied to
        // the newly bound pages.
        binding.viewpager.post { binding.viewpager.requestTransform() }
    }

    fun updateRadioName(index: Int) {
        // The chain of safe casts gives null when the index is out of range or no list adapter is
        // set, which clears the label.
        binding.radioName.text =
            ((binding.viewpager.adapter as? ListAdapter<*, *>)?.currentList?.getOrNull(index) as? Station)?.name
    }

    private fun initPlayerButtons() {
        viewModel.playState.observe(viewLifecycleOwner) { state ->
            if (state == PlayerState.Play) binding.playIcon.setImageResource(R.drawable.ic_unplayed)
            else binding.playIcon.setImageResource(R.drawable.ic__284_rightward_arrow_solid)
        }
        binding.previous.setOnClickListener {
            // Clamped at 0, so pressing previous on the first station stays there. The animated
            // scroll then reaches onPageSelected with a settling state.
            binding.viewpager.setCurrentItem((viewModel.getCurrentListIndex() - 1).coerceAtLeast(0))
        }
        binding.next.setOnClickListener {
            val max = binding.viewpager.adapter?.itemCount ?: 0
            // With 5 stations at index 4, the target 5 is clamped back to 4.
            binding.viewpager.setCurrentItem((viewModel.getCurrentListIndex() + 1).coerceAtMost(max - 1))
        }
        binding.play.setOnClickListener {
            viewModel.playOrPause()
        }
    }

    /**
     * A grey tint marks an arrow at the edge of the list, and null restores the default tint.
     * Example: with size 1 and index 0, both arrows are greyed. With size 0, next is always
     * greyed.
     */
    fun updateNextPreviousTint(index: Int, size: Int) {
        binding.previousIcon.imageTintList =
            if (index == 0) ColorStateList.valueOf(
                requireContext().getColor(R.color.textColorDeselected)
            ) else null
        binding.nextIcon.imageTintList =
            if (index == size - 1 || size == 0) ColorStateList.valueOf(
                requireContext().getColor(R.color.textColorDeselected)
            ) else null
    }

    private fun updateEqualizerPosition(item: Pair<Int, PlaybackState>) {
        val position = item.first
        // -1 means no earlier equalizer position. Otherwise the old item is rebound so it drops
        // its equalizer, and the new item is rebound so it gains one.
        if (viewModel.lastEqualizerPosition == -1) {
            radioCarouselAdapter.notifyItemChanged(position)
        } else {
            radioCarouselAdapter.notifyItemChanged(viewModel.lastEqualizerPosition)
            radioCarouselAdapter.notifyItemChanged(position)
        }
        viewModel.lastEqualizerPosition = position
        // Posted so the carousel transform is applied again after the rebound items are laid out.
        binding.viewpager.post { binding.viewpager.requestTransform() }
    }

    companion object {
        const val TAG = "AllRadioListFragment"

        fun newInstance(): AllRadioListFragment {
            return AllRadioListFragment()
        }
    }

    override fun onResume() {
        super.onResume()

        // Called on every resume, including a return from the background.
        viewModel.resumeStreaming()
    }
}
