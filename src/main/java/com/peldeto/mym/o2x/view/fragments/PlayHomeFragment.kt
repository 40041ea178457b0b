/*
 * Displays one slide of the AMI Play presentation, choosing a title, an image and an optional
 * subtitle from the screen type that newInstance stores in the arguments. The view binding exists
 * only between onCreateView and onDestroyView.
 */
package com.peldeto.mym.o2x.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.view.fragments.BaseFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.R
import com.peldeto.mym.o2x.databinding.FragmentPlayHomeBinding

class PlayHomeFragment : BaseFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class) {

    private var _binding: FragmentPlayHomeBinding? = null
    /**
     * Throws IllegalArgumentException if read before onCreateView or after onDestroyView, instead
     * of touching a stale view.
     */
    private val binding get() = requireNotNull(_binding)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPlayHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    companion object {
        const val TAG = "PlayHomeFragment"

        /**
         * Stores screenType under SCREEN_TYPE. initViews reads that key, so values 0 to 4 select a
         * slide and any other value leaves the layout as inflated.
         */
        fun newInstance(screenType: Int) =
            PlayHomeFragment().apply {
                Bundle().apply {
                    putInt("SCREEN_TYPE", screenType)
                }.also {
                    arguments = it
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment, which can outlive its view, does not keep the destroyed view
        // hierarchy reachable.
        _binding = null
    }

    override fun initViews(view: View) {
        // getInt returns 0 for a missing key, so arguments without SCREEN_TYPE fall into case 0,
        // while null arguments match no branch. Each branch sets subtitle visibility itself: case
        // 0 hides it, and cases 1 to 4 show it and fill in its text.
        when (arguments?.getInt("SCREEN_TYPE")) {
            0 -> {
                // Strings and drawables here come from com.peldeto.mym.R, not from the o2x module
                // that the binding class belongs to.
                binding.titlePlayHomePage.text = getString(R.string.O2C_MYAMIPLAY_SlideSubTittle)
                binding.imgPlayHome.setImageResource(R.drawable.ic_home_my_ami_play)
                binding.subTitlePlayHomePage.visibility = View.GONE
            }
            1 -> {
                binding.titlePlayHomePage.text = getString(R.string.O2C_MYAMIPLAY_SlideNavigation_title)
                binding.imgPlayHome.setImageResource(R.drawable.ic_navigation_my_ami_play)
                binding.subTitlePlayHomePage.visibility = View.VISIBLE
                binding.subTitlePlayHomePage.text = getString(R.string.O2C_MYAMIPLAY_SlideNavigation_text)
            }
            2 -> {
                binding.titlePlayHomePage.text = getString(R.string.O2C_MYAMIPLAY_SlideMedia_title)
                binding.imgPlayHome.setImageResource(R.drawable.ic_media_my_ami_play)
                binding.subTitlePlayHomePage.visibility = View.VISIBLE
                binding.subTitlePlayHomePage.text = getString(R.string.O2C_MYAMIPLAY_SlideMedia_text)
            }
            3 -> {
                binding.titlePlayHomePage.text = getString(R.string.O2C_MYAMIPLAY_SlidePhone_title)
                binding.imgPlayHome.setImageResource(R.drawable.ic_phone_my_ami_play)
                binding.subTitlePlayHomePage.visibility = View.VISIBLE
                binding.subTitlePlayHomePage.text = getString(R.string.O2C_MYAMIPLAY_SlidePhone_text)
            }
            4 -> {
                binding.titlePlayHomePage.text = getString(R.string.O2C_MYAMIPLAY_SlideRadio_title)
                binding.imgPlayHome.setImageResource(R.drawable.ic_radio_my_ami_play)
                binding.subTitlePlayHomePage.visibility = View.VISIBLE
                binding.subTitlePlayHomePage.text = getString(R.string.O2C_MYAMIPLAY_SlideRadio_text)
            }
        }
    }

    override fun initObservers() {
    }
}
