/*
 * Shows a bottom-sheet presentation with a paged slide area, plus text and a button that differ by
 * whether baseFragmentViewModel.isOnlyYouMember() returns 1. initViews forces the sheet open once
 * it has a layout, shows a loader, asks the view model for slide data and fills the member or
 * non-member texts with tappable spans. initObservers builds the pager adapter when slide data
 * arrives and only then wires the arrow buttons, because they read that adapter. For non-members,
 * a second request returns a document link that fills the first condition text. onResume logs a
 * screen event on each resume, and onDestroy recreates the host activity for members.
 */
package com.peldeto.mym.onlyyou.view.fragments

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.base.utils.PhoneUtils
import com.base.utils.SpannableUtils
import com.base.view.activities.ContactSupportActivity
import com.base.view.fragments.BottomSheetBaseFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldeto.mym.R as mymR
import com.peldeto.mym.navigation.Fragments
import com.peldeto.mym.navigation.getModuleFragment
import com.peldeto.mym.onlyyou.R
import com.peldeto.mym.onlyyou.domain.entities.OnlyYouPresentationState
import com.peldeto.mym.onlyyou.framework.di.dataOnlyYouModule
import com.peldeto.mym.onlyyou.framework.di.domainOnlyYouModule
import com.peldeto.mym.onlyyou.framework.di.vmOnlyYouModules
import com.peldeto.mym.onlyyou.view.activities.OnlyYouDocumentWebViewActivity
import com.peldeto.mym.onlyyou.view.adapter.CustomOnlyYouPager
import com.peldeto.mym.onlyyou.view.adapter.OnlyYouPagerAdapter
import com.peldeto.mym.onlyyou.view.viewmodel.OnlyYouViewModel
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import com.viewpagerindicator.IconPageIndicator
import com.viewpagerindicator.PageIndicator
import org.koin.android.ext.android.inject
import org.koin.core.module.Module

/**
 * The generic view model is reached through baseFragmentViewModel, which every method here uses
 * for membership checks, data requests and event logging.
 */
class PresentationOnlyYouFragment : BottomSheetBaseFragment<OnlyYouViewModel>(OnlyYouViewModel::class) {
    /**
     * Assigned in initViews; the observer calls it with a safe call, so binding is skipped while
     * it is still null.
     */
    private var pagerIndicator: PageIndicator? = null

    /**
     * Assigned only inside the onlyYouObject observer, before setNextOnclickListener runs, because
     * the next-arrow click reads its count and would throw if it were uninitialised.
     */
    private lateinit var onlyYouPagerAdapter: OnlyYouPagerAdapter

    /**
     * Koin resolves this lazily on first access, so the dependency must be registered before the
     * call or span clicks that use it.
     */
    private val phoneUtils: PhoneUtils by inject()
    private val spannableUtils: SpannableUtils by inject()

    override fun getModulesList(): List<Module> = listOf(vmOnlyYouModules, domainOnlyYouModule, dataOnlyYouModule)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect when called before the dialog is created, which is why it
        // sits in onCreate.
        setStyle(STYLE_NORMAL, mymR.style.BottomSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog framework adds the returned view to its own
        // container.
        return inflater.inflate(R.layout.fragment_presentation_only_you, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Membership is the integer 1; any other value, including 0, takes the non-member path
        // here and in initViews.
        val isOnlyYou = baseFragmentViewModel.isOnlyYouMember()

        if (isOnlyYou != 1) {
            baseFragmentViewModel.pushOpenScreenEvent(
                "CLUB_OLY_NO_MEMBER", "ds-only-you")
        } else {
            baseFragmentViewModel.pushOpenScreenEvent(
                "CLUB_OLY_MEMBER", "ds-only-you")
        }

    }

    override fun initViews(view: View) {
        // Expand the bottom sheet once it has been laid out
        view.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // The listener removes itself on its first callback, so the sheet is expanded only
                // once and later layout passes do not snap it back open after the user drags it.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // If dialog is null or the sheet frame is not found, the double-bang on the next
                // lines throws a NullPointerException.
                val bottomSheetDialog = dialog as BottomSheetDialog?
                val bottomSheetInternal = bottomSheetDialog?.findViewById<View>(mymR.id.design_bottom_sheet) as FrameLayout?
                val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetInternal!!)
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        })

        // The cast throws ClassCastException if the layout puts a different view type under this
        // id.
        pagerIndicator = view.findViewById<View>(R.OnlyYouResourceIds.onlyYouPageIndicator) as IconPageIndicator
        // The loader stays up until onlyYouObject emits, since hideLoader is only called in that
        // observer.
        showLoader()
        baseFragmentViewModel.getOnlyYouData()

        val isOnlyYou = baseFragmentViewModel.isOnlyYouMember()

        if (isOnlyYou != 1) {
            // The number link text is inserted into the contact template, and subStr is that same
            // text, so the span covers just the number; a template such as "Call %1$s" with link
            // "X" gives "Call X" with "X" tappable.
            val str = getString(
                mymR.string.OLYPresentationNoMember_ContactNumber, getString(
                    mymR.string.OLYEligibility_NumberLink
                )
            )
            val subStr = getString(mymR.string.OLYEligibility_NumberLink)

            // The ClickableSpan given here logs a click and a custom event, then dials the same
            // number string shown in the link.
            val spannableLink = spannableUtils.createCallAppointmentString(
                str, subStr, object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        baseFragmentViewModel.pushClickEvent(
                            "ONLY_YOU_PROMOTION",
                            "CLICK_OLY_CALL_CUSTOMER",
                            "LABEL_CALL_CUSTOMER_CONTACT",
                            "")
                        baseFragmentViewModel.pushCustomEvent("OPEN_PHONE", "CALL_CUSTOMER_CONTACT", "")

                        val number =
                            getString(mymR.string.OLYEligibility_NumberLink)
                        phoneUtils.callNumber(number)
                    }
                }
            )
            requireView().findViewById<CustomTextView>(R.OnlyYouResourceIds.infoTextContact).text = spannableLink
            requireView().findViewById<CustomTextView>(R.OnlyYouResourceIds.infoTextContact).run {
                setLinkTextColor(resources.getColor(mymR.color.color_eligibility_link))
                // Without LinkMovementMethod the ClickableSpan is drawn in link colour but never
                // receives taps.
                movementMethod = LinkMovementMethod.getInstance()
            }

            //second paragraph
            val str1 = getString(mymR.string.OLYPresentationNoMember_message)
            val subStr1 = getString(mymR.string.OLYEligibility_Link)

            val spannableLinkDocument = spannableUtils.createCallAppointmentString(
                str1, subStr1, object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        baseFragmentViewModel.pushClickEvent(
                            "ONLY_YOU_PROMOTION",
                            "CLICK_OLY_REQUEST_BUTTON",
                            "LABEL_OPEN_ELIGIBILITY_PAGE",
                            "")

                        // The cast throws if the module fragment is not a
                        // BottomSheetDialogFragment; showing it on childFragmentManager nests it
                        // under this sheet.
                        val newFragment = (Fragments.EligibilityOnlyYouFragment.getModuleFragment(null) as BottomSheetDialogFragment)
                        newFragment.show(childFragmentManager, "TAG")
                    }
                }
            )
            requireView().findViewById<CustomTextView>(R.OnlyYouResourceIds.infoTextTiTle).text =
                spannableLinkDocument
            requireView().findViewById<CustomTextView>(R.OnlyYouResourceIds.infoTextTiTle).run {
                setLinkTextColor(resources.getColor(mymR.color.color_eligibility_link))
                movementMethod = LinkMovementMethod.getInstance()
            }

            // Condition 1 : Document Link
            baseFragmentViewModel.getNoMemberDocumentLink()

            //Customer Button
            requireView().findViewById<CustomButton>(R.OnlyYouResourceIds.ctaCustomer).text =
                getString(mymR.string.OLYPresentationNoMember_CTA)
            // The button is shown only on this path; the member path hides it together with the
            // condition and contact texts.
            requireView().findViewById<CustomButton>(R.OnlyYouResourceIds.ctaCustomer).visibility =
                View.VISIBLE
        } else {
            // Members get plain text with no spans, so no movement method is set on this path.
            requireView().findViewById<CustomTextView>(R.OnlyYouResourceIds.infoTextTiTle).text =
                getString(mymR.string.OLYPresentationMember_message)

            requireView().findViewById<CustomButton>(R.OnlyYouResourceIds.ctaCustomer).text =
                getString(mymR.string.OLYPresentationMember_CTA)
            requireView().findViewById<CustomButton>(R.OnlyYouResourceIds.ctaCustomer).visibility =
                View.GONE

            requireView().findViewById<CustomTextView>(R.OnlyYouResourceIds.infoTextConditionTiTle).visibility =
                View.GONE
            requireView().findViewById<CustomTextView>(R.OnlyYouResourceIds.infoTextConditionOne).visibility =
                View.GONE
            requireView().findViewById<CustomTextView>(R.OnlyYouResourceIds.infoTextConditionTwo).visibility =
                View.GONE
            requireView().findViewById<CustomTextView>(R.OnlyYouResourceIds.infoTextContact).visibility =
                View.GONE
        }

        requireView().findViewById<CustomButton>(R.OnlyYouResourceIds.ctaCustomer)
            .setOnClickListener {
                // Membership is read again at tap time rather than reusing the value from when the
                // views were set up.
                val isOly = baseFragmentViewModel.isOnlyYouMember()
                if (isOly != 1) {
                    baseFragmentViewModel.pushClickEvent(
                        "ONLY_YOU_PROMOTION",
                        "CLICK_OLY_FORM_BUTTON",
                        "LABEL_OPEN_CONTACT_FORM",
                        "")

                    // The flag is set before ContactSupportActivity starts.
                    baseFragmentViewModel.setComingFromOnlyYouPresentation(true)
                    startActivity(Intent(context, ContactSupportActivity::class.java))

                } else {
                    baseFragmentViewModel.pushCustomEvent("OPEN_PHONE", "CALL_CUSTOMER_CONTACT", "")
                    // A null brand number skips the call silently.
                    baseFragmentViewModel.getBrandContactNumber()?.let { phoneUtils.callNumber(it) }
                }
            }
    }

    override fun initObservers() {
        // Each emission builds a new adapter and resets the pager to page 0; listData may be null,
        // and then a null size is passed to the adapter.
        baseFragmentViewModel.onlyYouObject.observe(viewLifecycleOwner) { listData ->
            hideLoader()
            onlyYouPagerAdapter = OnlyYouPagerAdapter(childFragmentManager, listData?.size, listData)

            requireView().findViewById<CustomOnlyYouPager>(R.OnlyYouResourceIds.onlyYouViewPager).adapter =
                onlyYouPagerAdapter
            requireView().findViewById<CustomOnlyYouPager>(R.OnlyYouResourceIds.onlyYouViewPager).currentItem =
                0
            // The indicator is bound only after the adapter is set, so it reads the new page
            // count.
            pagerIndicator?.setViewPager(requireView().findViewById<CustomOnlyYouPager>(R.OnlyYouResourceIds.onlyYouViewPager) as ViewPager)

            // The arrow wiring comes after the adapter assignment because the next-arrow click
            // reads onlyYouPagerAdapter.count.
            setNextOnclickListener()
            setPreviousOnclickListener()
            setViewPagerPageChangeListener()
        }

        baseFragmentViewModel.olyNoMemberDocumentLink.observe(viewLifecycleOwner) { presentationLink ->
            if (presentationLink.state == OnlyYouPresentationState.SUCCESS) {
                val str = getString(
                    mymR.string.OLYPresentationNoMember_Condition1, getString(
                        mymR.string.OLYDocument_link
                    )
                )
                val subStr = getString(mymR.string.OLYDocument_link)

                val spannableLinkDocument = spannableUtils.createCallAppointmentString(
                    str, subStr, object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // The URL is read from the LiveData value at tap time, so it reflects
                            // the latest emission and may be null.
                            val settingsIntent =
                                Intent(requireContext(), OnlyYouDocumentWebViewActivity::class.java)
                            settingsIntent.putExtra(
                                "key_web_url_to_load",
                                baseFragmentViewModel.olyNoMemberDocumentLink.value?.documentUrl
                            )
                            settingsIntent.putExtra(
                                "key_web_title",
                                getString(mymR.string.OLYPresentationScreen_Title)
                            )
                            startActivity(settingsIntent)
                        }
                    }
                )
                requireView().findViewById<CustomTextView>(R.OnlyYouResourceIds.infoTextConditionOne).text =
                    spannableLinkDocument
                requireView().findViewById<CustomTextView>(R.OnlyYouResourceIds.infoTextConditionOne).run {
                    setLinkTextColor(resources.getColor(mymR.color.color_eligibility_link))
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }
        }
    }

    /**
     * Hides the previous arrow for page 0 and enables auto-mirroring on both arrows so they flip
     * in right-to-left layouts. The previous arrow's click handler is set in the page change
     * listener.
     */
    private fun setPreviousOnclickListener() {
        requireView().findViewById<ImageView>(R.OnlyYouResourceIds.btn_previous)?.visibility =
            View.GONE

        // setAutoMirrored exists only from API 19 (KITKAT), hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requireView().findViewById<ImageView>(R.OnlyYouResourceIds.btn_previous)?.drawable?.setAutoMirrored(
                true
            )
            requireView().findViewById<ImageView>(R.OnlyYouResourceIds.btn_next)?.drawable?.setAutoMirrored(
                true
            )
        }
    }

    /**
     * Advances the pager by one page while not on the last page, using the adapter count as the
     * upper bound.
     */
    private fun setNextOnclickListener() {
        requireView().findViewById<ImageView>(R.OnlyYouResourceIds.btn_next)?.setOnClickListener {
            val currentSlidePosition =
                requireView().findViewById<CustomOnlyYouPager>(R.OnlyYouResourceIds.onlyYouViewPager)?.currentItem
                    ?: -1
            val nextSlidePosition = onlyYouPagerAdapter.count

            // With a count of 3, taps on pages 0 and 1 advance; on page 2 the check 2 < 2 fails
            // and the pager stays put.
            if (currentSlidePosition > -1 && nextSlidePosition > -1 && currentSlidePosition < (nextSlidePosition - 1)) {
                requireView().findViewById<CustomOnlyYouPager>(R.OnlyYouResourceIds.onlyYouViewPager)
                    ?.setCurrentItem(currentSlidePosition + 1)
            }
        }
    }

    /**
     * Shows or hides the title and previous arrow on each page change and keeps the previous
     * arrow's click handler current.
     */
    private fun setViewPagerPageChangeListener() {
        requireView().findViewById<CustomOnlyYouPager>(R.OnlyYouResourceIds.onlyYouViewPager)
            ?.addOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {

                    override fun onPageSelected(position: Int) {
                        // Page 0 hides both the previous arrow and the title; any later page shows
                        // both.
                        if (position == 0) {
                            requireView().findViewById<ImageView>(R.OnlyYouResourceIds.btn_previous)?.visibility =
                                View.GONE
                            requireView().findViewById<CustomTextView>(R.OnlyYouResourceIds.title_only_you).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<CustomTextView>(R.OnlyYouResourceIds.title_only_you).visibility =
                                View.VISIBLE
                            requireView().findViewById<ImageView>(R.OnlyYouResourceIds.btn_previous)?.visibility =
                                View.VISIBLE

                            // setOnClickListener replaces the earlier handler, so repeated page
                            // selections leave only one handler attached.
                            requireView().findViewById<ImageView>(R.OnlyYouResourceIds.btn_previous)
                                ?.setOnClickListener {
                                    val currentSlidePosition =
                                        requireView().findViewById<CustomOnlyYouPager>(R.OnlyYouResourceIds.onlyYouViewPager)?.currentItem
                                            ?: -1

                                    // Going back from page 1 gives page 0; on page 0, or with the
                                    // -1 fallback, nothing happens.
                                    if (currentSlidePosition > 0) {
                                        requireView().findViewById<CustomOnlyYouPager>(R.OnlyYouResourceIds.onlyYouViewPager)
                                            ?.setCurrentItem(currentSlidePosition - 1)
                                    }
                                }
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }
                }
            )
    }
    /**
     * For members, the host activity is recreated as this fragment is destroyed; a detached
     * fragment has a null activity, and then the call is skipped.
     */
    override fun onDestroy() {
        super.onDestroy()
        val isOly = baseFragmentViewModel.isOnlyYouMember()
        if(isOly==1){
            activity?.recreate()
        }
    }

    companion object {
        /**
         * Tag string kept alongside the class for callers that identify this fragment.
         */
        const val TAG = "PresentationOnlyYouFragment"
    }
}
