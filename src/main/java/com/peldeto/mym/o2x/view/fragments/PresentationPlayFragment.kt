/*
 * Shows a paged presentation inside a bottom-sheet dialog that is forced fully expanded after its
 * first layout, with next and previous buttons, a circle indicator and a purchase button that
 * opens a web view. onCreateView inflates the binding, and initViews then wires the pager,
 * adapter, indicator and listeners through it. Page selection drives the previous button: it stays
 * hidden on the first page and gets its click handler only once another page is selected.
 * Screen-open and click events go through the view model, which also supplies the store URL.
 */
package com.peldeto.mym.o2x.view.fragments

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager.widget.ViewPager
import com.base.view.fragments.BottomSheetBaseFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.peldeto.mym.activity.SamsWebViewActivity
import com.peldeto.mym.o2x.databinding.FragmentPresentationPlayBinding
import com.peldeto.mym.o2x.framework.di.domainO2XModule
import com.peldeto.mym.o2x.framework.di.vmO2xModules
import com.peldeto.mym.o2x.view.adapter.CustomPlayPager
import com.peldeto.mym.o2x.view.adapter.PlayPagerAdapter
import com.peldeto.mym.o2x.view.viewmodels.PlayViewModel
import com.viewpagerindicator.CirclePageIndicator
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class PresentationPlayFragment : BottomSheetBaseFragment<PlayViewModel>(PlayViewModel::class) {

    private var _binding: FragmentPresentationPlayBinding? = null
    /**
     * Throws if read while _binding is null, that is, before onCreateView has inflated the layout.
     */
    private val binding: FragmentPresentationPlayBinding
        get() = requireNotNull(_binding)

    private var pagerIndicator: CirclePageIndicator? = null
    private lateinit var playPagerAdapter: PlayPagerAdapter

    /**
     * Returns the two Koin modules, view model first and then domain, that this screen declares
     * through the base class hook.
     */
    override fun getModulesList(): List<Module> {
        return listOf(vmO2xModules, domainO2XModule)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle only takes effect if called before the dialog is created, which is why it runs
        // in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, com.peldeto.mym.R.style.BottomSheetDialogStyle)

        baseFragmentViewModel.pushOpenScreenEvent(
            "AMI_PLAY_PRESENTATION_SCREEN",
            "HOME"
        )
    }

    override fun initViews(view: View) {

        // Expand the bottom sheet once the layout is done
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on the first call so the sheet is expanded only once, not on every later
                // layout pass.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Every step is null-safe: if the dialog or its design_bottom_sheet container is
                // absent, nothing is expanded.
                val dialog = dialog as BottomSheetDialog?
                val bottomSheet = dialog?.findViewById<FrameLayout>(com.peldeto.mym.R.id.design_bottom_sheet)
                val behavior = bottomSheet?.let { BottomSheetBehavior.from(it) }
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        })

        // Initialize ViewModel
        baseFragmentViewModel = (this as ViewModelStoreOwner).getViewModel(clazz = PlayViewModel::class)

        // Initialize Adapter
        playPagerAdapter = PlayPagerAdapter(childFragmentManager)

        // Pager adapter
        binding.playViewPager.apply {
            adapter = playPagerAdapter
            // The pager starts on page 0, which matches the previous button being hidden at first.
            currentItem = 0
        }

        // Pager indicator
        pagerIndicator = binding.playPageIndicator
        // The indicator reads the pager's adapter when bound, so the adapter has to be set before
        // this call.
        pagerIndicator?.setViewPager(binding.playViewPager)

        // Initialize prev next onclick listener
        setNextOnclickListener()
        setPreviousOnclickListener()

        setViewPagerPageChangeListener(binding.playViewPager)

        binding.ctaCustomer.setOnClickListener {
            baseFragmentViewModel.pushClickEvent(
                "AMI_PLAY_PRESENTATION",
                "CLICK_BUY_AMI_PLAY",
                "LABEL_CLICK_AMI_PRESENTATION_CTA",
                "AMI_PLAY_PRESENTATION_SCREEN"
            )
            // Opens the web view with the slide title string and the store URL from the view model
            // as extras.
            val intent = Intent(context, SamsWebViewActivity::class.java)
            intent.putExtra(
                SamsWebViewActivity.ARG_TITLE,
                getString(com.peldeto.mym.R.string.O2C_MYAMIPLAY_SlideTittle)
            )
            intent.putExtra(SamsWebViewActivity.ARG_URL, baseFragmentViewModel.getPlayStoreUrl())
            startActivity(intent)
        }
    }

    override fun initObservers() {

    }

    private fun setNextOnclickListener() {
        binding.btnNext.setOnClickListener {
            val currentPage = binding.playViewPager.currentItem
            val totalPage = playPagerAdapter.count
            // Advances only when not on the last page. With 3 pages, page 1 moves to 2, but page 2
            // stays because 2 < 2 fails.
            if (currentPage > -1 && totalPage > -1 && currentPage < totalPage - 1) {
                binding.playViewPager.currentItem = currentPage + 1
            }
        }
    }

    private fun setPreviousOnclickListener() {
        // Hidden at first because the pager opens on page 0; onPageSelected shows it later.
        binding.btnPrevious.visibility = View.GONE
        // isAutoMirrored needs API 19, so from KitKat on both arrow drawables flip in
        // right-to-left layouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            binding.btnPrevious.drawable?.isAutoMirrored = true
            binding.btnNext.drawable?.isAutoMirrored = true
        }
    }

    private fun setViewPagerPageChangeListener(viewPager: CustomPlayPager) {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Only page selection matters here; the scroll callbacks are left empty.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    binding.btnPrevious.visibility = View.GONE
                } else {
                    binding.btnPrevious.visibility = View.VISIBLE

                    // Set again on every selection other than page 0, replacing the previous
                    // handler, so the button only responds once the user has left page 0.
                    binding.btnPrevious.setOnClickListener { _ ->
                        val currentPage = binding.playViewPager.currentItem
                        // This guard keeps the pager from stepping below page 0.
                        if (currentPage > 0) {
                            binding.playViewPager.currentItem = currentPage - 1
                        }
                    }
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflated without attaching to the container; the binding getter and all view wiring
        // depend on this assignment.
        _binding = FragmentPresentationPlayBinding.inflate(inflater, container, false)
        val root: View = binding.root
        return root
    }

    companion object {
        const val TAG = "PresentationOnlyYouFragment"
    }
}
