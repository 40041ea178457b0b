/*
 * Shows an optional content fragment inside a Material bottom sheet dialog that opens fully
 * expanded. onCreate applies the style fields, and onCreateView inflates a shell layout and
 * commits the content fragment into its contentLayout through the child fragment manager.
 * onViewCreated then adds a show listener that sizes the sheet, plus a one-shot layout listener
 * that expands it again. The style fields are fixed at construction and read in onCreate and on
 * show.
 */
package com.base.view.fragments

import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldeto.mym.R

class BaseBottomSheetDialogFragment<VM : BaseFragmentViewModel, F : BaseFragment<VM>>(
    private val contentFragment: F? = null
) : BottomSheetDialogFragment() {

    /**
     * Theme passed to setStyle; it defaults to the app's bottom sheet dialog style.
     */
    private var styleID: Int = R.style.BottomSheetDialogStyle
    private var dialogStyleID: Int = 0
    /**
     * Top gap in dp, applied when the dialog shows; 0 or less leaves the sheet's margin untouched.
     */
    private var bottomSheetMarginTop: Int = 0

    constructor(
        contentFragment: F,
        dialogStyleID: Int?,
        styleID: Int?,
        bottomSheetMarginTop: Int?
    ) : this(contentFragment) {
        // A null argument keeps the field's default, so only the values actually given override
        // it.
        dialogStyleID?.let { this.dialogStyleID = it }
        styleID?.let { this.styleID = it }
        bottomSheetMarginTop?.let { this.bottomSheetMarginTop = it }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // dialogStyleID goes in as the DialogFragment style and styleID as the theme; setStyle has
        // to run before the dialog is created, which onCreate precedes.
        setStyle(dialogStyleID, styleID)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_base_bottom_sheet, container, false)
        // A sheet that the fragment manager re-creates (after a rotation or a process restart) has
        // no contentFragment: its child manager restores the content by itself.
        if (contentFragment != null) childFragmentManager.beginTransaction().apply {
            replace(R.id.contentLayout, contentFragment)
            setReorderingAllowed(true)
            addToBackStack(contentFragment.toString())
        }.commit()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            // The dp value is converted to pixels with the system display metrics, e.g. 24 dp at
            // density 2.0 gives a 48 px top margin.
            if(bottomSheetMarginTop > 0){
                (bottomSheet.layoutParams as CoordinatorLayout.LayoutParams).topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    bottomSheetMarginTop.toFloat(),
                    Resources.getSystem().displayMetrics
                ).toInt()
            }
            bottomSheet.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            BottomSheetBehavior.from(bottomSheet).apply {
                state = BottomSheetBehavior.STATE_EXPANDED
                // Peek height is set to the sheet's height at show time, so the collapsed height
                // equals the expanded one.
                peekHeight = bottomSheet.height
            }
        }

        // Expand the sheet once the first layout pass is done.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Unregistering first keeps later layout passes from forcing the sheet open again.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val dialog = dialog as BottomSheetDialog?
                val bottomSheet = dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                // The !! throws if the dialog is gone or has no design_bottom_sheet view.
                BottomSheetBehavior.from<FrameLayout?>(bottomSheet!!).state = BottomSheetBehavior.STATE_EXPANDED
            }
        })

    }
}
