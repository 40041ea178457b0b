/*
 * Shows the favourite stations as a ViewPager2 carousel with previous, next and play controls,
 * kept in step with FavoriteRadioListConnectorViewModel. The view model pushes the station list,
 * the play state, the on-air label and the equalizer position through LiveData, and the fragment
 * redraws the carousel, station name and arrow tints from them. Swipes and button taps go back as
 * a new list index and, while playing, a playTrack call. The view model's stored index is
 * therefore what previous and next step from.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.view

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ListAdapter
import androidx.viewpager2.widget.ViewPager2

import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.feature_radioplayerweb.R
import com.lantera.amimobilemodule.feature_radioplayerweb.databinding.FragmentFavoriteRadioListBinding
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station
import com.lantera.amimobilemodule.feature_radioplayerweb.view.adapter.CarouselItemDecoration
import com.lantera.amimobilemodule.feature_radioplayerweb.view.adapter.CarouselTransformer
import com.lantera.amimobilemodule.feature_radioplayerweb.view.adapter.RadioCarouselAdapter
import com.lantera.amimobilemodule.feature_radioplayerweb.viewmodel.FavoriteRadioListConnectorViewModel
import com.lantera.amimobilemodule.tool_analyticstracker.AnalyticsTracker
import com.lantera.amimobilemodule.tool_analyticstracker.model.AnalyticsEvent
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.PlaybackState
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.PlayerState
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.loading.LoadingUiHandler

class FavoriteRadioListFragment : ABaseFragment() {

    /**
     * Scoped to this fragment, so the list index and lastEqualizerPosition outlive a recreated
     * view for as long as the fragment instance lives.
     */
    private val viewModel: FavoriteRadioListConnectorViewModel by viewModels()
    private lateinit var binding: FragmentFavoriteRadioListBinding
    private lateinit var radioCarouselAdapter: RadioCarouselAdapter
    private lateinit var loadingUiHandler: LoadingUiHandler

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentFavoriteRadioListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // launchWhenStarted holds the page event until the view lifecycle reaches STARTED, and it
        // fires again for each newly created view.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            AnalyticsTracker.track(AnalyticsEvent.page("radio/favorites"))
        }
        initAddToFavorites()
        initPlayerButtons()
        // initCarousel sets radioCarouselAdapter, which the list and equalizer observers below
        // use; reading that lateinit before it is set would throw.
        initCarousel()
        viewModel.currentRadioList.observe(viewLifecycleOwner) { onPlaylistLoaded(it) }
        viewModel.equalizerPositionAndStatus.observe(viewLifecycleOwner) { updateEqualizerPosition(it) }
        viewModel.onAirInfoLabel.observe(viewLifecycleOwner) { binding.radioOnAir.text = it }

        loadingUiHandler = LoadingUiHandler(requireActivity(), viewLifecycleOwner, viewModel.loadingLiveData)
    }

    private fun initAddToFavorites() {
        // The button is only visible when the favourites list is empty (see onPlaylistLoaded).
        binding.addToFavorite.setOnClickListener {
            requireActivity().replaceFragment(
                RadioListFragment.newInstance("RP_02", false, ContextCompat.getColor(requireActivity(), R.color.backgroundPrimary)),
                "RadioListFragment",
                true
            )
        }
    }

    private fun initCarousel() {
        radioCarouselAdapter = RadioCarouselAdapter(object : RadioCarouselAdapter.IRadioCarouselAdapter {

            override fun onItemClick(index: Int) {
                // Moves the pager only when the tapped page differs; a tap on the current page
                // just starts that station.
                if (index != binding.viewpager.currentItem) {
                    binding.viewpager.setCurrentItem(index)
                }
                viewModel.playTrack(index)
            }

            override fun isEqualizerVisible(index: Int): Boolean {
                // True only for the page whose index equals the first value of the equalizer pair;
                // false while no pair has been posted.
                return viewModel.equalizerPositionAndStatus.value?.let { it.first == index } ?: false
            }

            override fun isBuffering(): Boolean {
                return (viewModel.equalizerPositionAndStatus.value?.second == PlaybackState.Buffering)
            }

        })

        binding.viewpager.run {
            addItemDecoration(CarouselItemDecoration())
            adapter = radioCarouselAdapter
            offscreenPageLimit = 1
            setPageTransformer(CarouselTransformer())
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

                // Remembers the last scroll state so onPageSelected can tell an animated move from
                // an instant jump.
                private var pagerState = binding.viewpager.scrollState

                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    pagerState = state
                }

                override fun onPageSelected(position: Int) {
                    // Reacts only while settling, that is after a swipe is released or after a
                    // smooth setCurrentItem from next, previous or a tap. The instant jump in
                    // onPlaylistLoaded selects the page without settling, so it neither writes the
                    // index back nor restarts playback.
                    if (ViewPager2.SCROLL_STATE_SETTLING == pagerState) {
                        viewModel.setCurrentListIndex(position)
                        updateRadioName(position)
                        updateNextPreviousTint(position, binding.viewpager.adapter?.itemCount ?: 0)
                        // A page change switches station only when something is already playing;
                        // when paused it only moves the selection.
                        if (viewModel.playState.value == PlayerState.Play) {
                            viewModel.playTrack(position)
                        }
                    }
                }
            })
        }
    }

    private fun onPlaylistLoaded(playlist: List<Station>) {
        radioCarouselAdapter.submitList(playlist)
        val position = viewModel.getCurrentListIndex()
        // Restores the view model's index without animation, so the page callback above ignores
        // it.
        binding.viewpager.setCurrentItem(position, false)
        updateRadioName(position)
        updateNextPreviousTint(position, playlist.size)
        // Posted so the transform runs after the pager has laid out the new pages.
        binding.viewpager.post {
            binding.viewpager.requestTransform()
        }
        binding.addToFavorite.isVisible = playlist.isEmpty()
    }

    private fun updateRadioName(index: Int) {
        // Reads the name from the adapter's current list; an index outside the list, or an item
        // that is not a Station, leaves the text null and the label blank.
        binding.radioName.text = ((binding.viewpager.adapter as? ListAdapter<*,*>)?.currentList?.getOrNull(index) as? Station)?.name
    }

    private fun initPlayerButtons() {
        viewModel.playState.observe(viewLifecycleOwner) {
            when (it) {
                PlayerState.Play -> {
                    binding.playIcon.setImageResource(R.drawable.ic_unplayed)
                }
                else -> {
                    binding.playIcon.setImageResource(R.drawable.ic__284_rightward_arrow_solid)

                }
            }
        }

        binding.previous.setOnClickListener {
            // Steps from the view model's index rather than the pager's and is clamped at 0, so on
            // the first page nothing moves.
            binding.viewpager.setCurrentItem((viewModel.getCurrentListIndex().minus(1)).coerceAtLeast(0))
        }
        binding.next.setOnClickListener {
            // Example: with 5 stations and index 4, the next index 5 is capped to 4, so the pager
            // stays put.
            binding.viewpager.setCurrentItem(
                (viewModel.getCurrentListIndex().plus(1))
                    .coerceAtMost((binding.viewpager.adapter?.itemCount ?: 0) - 1)
            )
        }
        binding.play.setOnClickListener {
            viewModel.playOrPause()
        }
    }

    private fun updateNextPreviousTint(currentPosition: Int, adapterCount: Int) {
        // Greys the previous arrow on the first page and clears the tint otherwise, so the icon's
        // own colour shows.
        binding.previousIcon.imageTintList =  if (currentPosition == 0) {
            ColorStateList.valueOf(requireContext().getColor(R.color.textColorDeselected))
        } else {
            null
        }
        // Greys next on the last page or when the list is empty; with a single station both arrows
        // are greyed.
        binding.nextIcon.imageTintList =  if (currentPosition == adapterCount - 1 || adapterCount == 0) {
            ColorStateList.valueOf(requireContext().getColor(R.color.textColorDeselected))
        } else {
            null
        }
    }

    private fun updateEqualizerPosition(position: Pair<Int, PlaybackState?>) {
        // -1 means no page has carried the equalizer yet, so only the new page is redrawn.
        // Otherwise the old page is redrawn to drop its equalizer and the new one to show it.
        if (viewModel.lastEqualizerPosition == -1) {
            radioCarouselAdapter.notifyItemChanged(position.first)
        } else {
            radioCarouselAdapter.notifyItemChanged(viewModel.lastEqualizerPosition)
            radioCarouselAdapter.notifyItemChanged(position.first)
        }
        // Kept in the view model so the next update knows which page to clear.
        viewModel.lastEqualizerPosition = position.first
        binding.viewpager.post {
            binding.viewpager.requestTransform()
        }
    }

    override fun onResume() {
        super.onResume()
        // Asks the view model to resume streaming each time the fragment comes back to the
        // foreground.
        viewModel.resumeStreaming()
    }

    companion object {
        fun newInstance(): FavoriteRadioListFragment {
            return FavoriteRadioListFragment()
        }
        const val TAG = "FavoriteRadioListFragment"
    }
}
