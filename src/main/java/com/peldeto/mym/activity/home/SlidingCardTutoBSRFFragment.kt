/*
 * Shows a tutorial card in a bottom sheet dialog. Tapping its title expands or collapses the
 * description. The "understood" button closes the sheet, and also the hosting activity unless that
 * is MainTabActivity. When the dialog starts, the sheet is stretched to full height, and after
 * layout its peek height is set to the content's measured height. A dismiss listener set by the
 * caller is called after each dismissal and dropped when the fragment detaches.
 */
package com.peldeto.mym.activity.home

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldeto.mym.R
import com.peldeto.mym.activity.MainTabActivity
import kotlinx.android.synthetic.main.item_tutorial_bsrf.view.*

class SlidingCardTutoBSRFFragment: BottomSheetDialogFragment() {
    companion object {
        const val TAG = "SlidingCardTutoBSRFFragment"

        @JvmStatic
        fun getInstance(): SlidingCardTutoBSRFFragment {
            return SlidingCardTutoBSRFFragment()
        }
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.item_tutorial_bsrf, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The description's visibility is the only toggle state; the arrow drawable is switched to
        // match it (up when expanded, down when collapsed).
        requireView().txt_overlay_title.setOnClickListener {
            if (requireView().txt_overlay_description.visibility == View.GONE) {
                requireView().txt_overlay_description.visibility = View.VISIBLE
                requireView().txt_overlay_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_collapse, 0)
            } else {
                requireView().txt_overlay_description.visibility = View.GONE
                requireView().txt_overlay_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_collapse, 0)
            }
        }

        requireView().button_understood.setOnClickListener {
            dismiss()
            // The main tab screen stays open under the sheet; any other host activity exists only
            // to show this tutorial and is closed with it.
            if(activity !is MainTabActivity){
                activity?.finish()
            }
        }
    }

    override fun onStart() {

        super.onStart()

        dialog?.let {
            val bottomSheet = it.findViewById<View>(R.id.bottomSheetBSRF)
            bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        view?.let { view ->
            view.post {
                val parent = view.parent as View?
                parent?.let { sheet ->
                    val bottomSheetBehavior = (sheet.layoutParams as CoordinatorLayout.LayoutParams).behavior
                    val behavior = bottomSheetBehavior as BottomSheetBehavior<*>
                    behavior.peekHeight = view.measuredHeight
                }
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the listener keeps the detached fragment from holding the caller and calling it
        // later.
        onDismissListener = null
    }

    private var onDismissListener: DialogInterface.OnDismissListener? = null

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        onDismissListener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The caller's listener runs after the dialog fragment has done its own dismissal.
        onDismissListener?.onDismiss(dialog)
    }


}
