/*
 * Shows a bottom sheet on eligibility for non-members, with a button that leads to customer
 * support. Like the accessories sheet, it forces itself to the expanded state after the first
 * layout. Its button sends an analytics click event and then starts ContactSupportActivity, and
 * each resume records an open-screen event for the same screen name. Views are found with
 * findViewById on the inflated layout rather than through view binding.
 */
package com.peldeto.mym.onlyyou.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.base.view.activities.ContactSupportActivity
import com.base.view.fragments.BottomSheetBaseFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.peldeto.mym.onlyyou.R
import com.peldeto.mym.onlyyou.view.viewmodel.OnlyYouViewModel
import com.peldeto.mym.view.CustomButton

/**
 * Fragment che mostra la scheda di eleggibilità e il call to action con il rimando
 * al supporto clienti
 */
class EligibilityOnlyYouFragment :
    BottomSheetBaseFragment<OnlyYouViewModel>(OnlyYouViewModel::class) {


    companion object {
        const val TAG: String = "EligibilityOnlyYouFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be called before the dialog is created; it applies BottomSheetDialogStyle to this
        // sheet.
        setStyle(STYLE_NORMAL, com.peldeto.mym.R.style.BottomSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false; the dialog fragment places the returned view itself.
        return inflater.inflate(R.layout.fragment_eligibility_only_you, container, false)
    }

    override fun initObservers() {

    }

    override fun initViews(view: View) {
        // Waits for the first layout so design_bottom_sheet exists, then removes itself so the
        // sheet is expanded only once.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val d = dialog as BottomSheetDialog?
                val bottomSheet =
                    d?.findViewById<View>(com.peldeto.mym.R.id.design_bottom_sheet) as FrameLayout?

                val behavior: BottomSheetBehavior<*>? = bottomSheet?.let { BottomSheetBehavior.from(it) }
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED

            }
        })
        // requireView() throws IllegalStateException if onCreateView has not yet returned a view.
        val button = requireView().findViewById<CustomButton>(R.OnlyYouResourceIds.ctaCustomer)
        button.setOnClickListener {
            // The four strings are passed in this order; the last one is the same screen name sent
            // from onResume.
            baseFragmentViewModel.pushClickEvent(
                "ONLY_YOU_PROMOTION",
                "CLICK_OLY_REQUEST_BUTTON",
                "LABEL_OPEN_CONTACT_FORM",
                "CLUB_OLY_NO_MEMBER_ELIGIBILITY"
            )
            // Opens the support form as a separate activity; this sheet is not dismissed here.
            val intent = Intent(context, ContactSupportActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so coming back from ContactSupportActivity records another
        // open-screen event.
        baseFragmentViewModel.pushOpenScreenEvent("CLUB_OLY_NO_MEMBER_ELIGIBILITY", "ds-only-you")
    }

}
