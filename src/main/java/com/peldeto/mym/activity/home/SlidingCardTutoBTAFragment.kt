package com.peldeto.mym.activity.home

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldeto.mym.R
import com.peldeto.mym.activity.MainTabActivity

/**
 * Bottom sheet explaining how to bring the car's telematics box (BTA) up to date: a title that
 * opens or closes its description, and an "understood" button, as the BSRF tutorial sheet does.
 */
class SlidingCardTutoBTAFragment : BottomSheetDialogFragment() {
    companion object {
        const val TAG = "SlidingCardTutoBTAFragment"

        @JvmStatic
        fun getInstance(): SlidingCardTutoBTAFragment {
            return SlidingCardTutoBTAFragment()
        }
    }

    private var onDismissListener: DialogInterface.OnDismissListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.item_tutorial_bta, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = view.findViewById<TextView>(R.id.txt_overlay_title)
        val description = view.findViewById<TextView>(R.id.txt_overlay_description)
        title.setOnClickListener {
            val open = description.visibility == View.GONE
            description.visibility = if (open) View.VISIBLE else View.GONE
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (open) R.drawable.ic_arrow_up_collapse else R.drawable.ic_arrow_down_collapse, 0)
        }
        view.findViewById<View>(R.id.button_understood).setOnClickListener {
            dismiss()
            // Over the main screen only the sheet closes; any other host closes with it.
            if (activity !is MainTabActivity) {
                activity?.finish()
            }
        }
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        onDismissListener = listener
    }

    override fun onDetach() {
        super.onDetach()
        onDismissListener = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onDismiss(dialog)
    }
}
