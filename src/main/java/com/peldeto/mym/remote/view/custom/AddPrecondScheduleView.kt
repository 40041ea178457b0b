/*
 * A ConstraintLayout row that inflates add_precondition_item into itself and sets its label, icon
 * and clickability from the view state of a bound AddPrecondModel. bind first installs a whole-row
 * click that reports 7 to the caller's listener, then maps the state. Every state except
 * MODE_DISABLED goes through show, which sets the children's visibility and then re-enables the
 * row. MODE_DISABLED only retints the children and turns clicking off, leaving their visibility as
 * the previous bind set it.
 */
package com.peldeto.mym.remote.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.peldeto.mym.remote.R
import com.peldeto.mym.remote.view.model.AddPrecondModel
import com.peldeto.mym.remote.view.model.ViewState
import com.peldeto.mym.remote.view.utils.setColor

class AddPrecondScheduleView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var tvAddPrecond: TextView
    private lateinit var ivAddPrecond: ImageView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.add_precondition_item, this, true)
        val child = (view as ViewGroup).getChildAt(0)
        // Inflating with attachToRoot true returns this view itself, so getChildAt(0) is the
        // layout's top element, and this row takes on the layout params declared for it.
        layoutParams = child.layoutParams

        tvAddPrecond = view.findViewById(R.RemoteIds.tv_add_precondition)
        ivAddPrecond = view.findViewById(R.RemoteIds.iv_add_precondition)
    }

    fun bind(addPrecondModel: AddPrecondModel, listener: (Int) -> Unit) {
        bindListeners(listener)
        setStateMode(addPrecondModel.viewState)
    }


    /**
     * Any ViewState value not listed falls into the empty else branch and leaves the row exactly
     * as the last bind set it.
     */
    private fun setStateMode(viewState: ViewState) {
        when (viewState) {
            ViewState.MODE_NORMAL -> show(true)
            ViewState.MODE_EDIT -> show(false)
            ViewState.MODE_CONFIRM -> show(false)
            ViewState.MODE_DISABLED -> enableView(false)
            ViewState.MODE_NO_SCHEDULE -> show(true)
            ViewState.MODE_HIDDEN -> show(false)
            else -> {

            }
        }
    }


    /**
     * INVISIBLE keeps the label and icon's space in the layout, so the row keeps its size while
     * they are hidden.
     */
    private fun show(show: Boolean) {
        if (show) {
            tvAddPrecond.visibility = View.VISIBLE
            ivAddPrecond.visibility = View.VISIBLE
        } else {
            tvAddPrecond.visibility = View.INVISIBLE
            ivAddPrecond.visibility = View.INVISIBLE
        }
        // Every call ends here, so any state routed through show undoes an earlier MODE_DISABLED
        // on a reused row.
        enableView(true)
    }


    private fun bindListeners(listener: (Int) -> Unit) {
        // setOnClickListener makes the view clickable again, which is why bind calls this before
        // setStateMode, letting the disabled branch set isClickable to false afterwards.
        setOnClickListener { listener(7) }
    }

    /**
     * Both branches keep the row itself VISIBLE; only clickability and tint differ.
     */
    private fun enableView(enable: Boolean) {
        if (enable) {
            visibility = View.VISIBLE
            isClickable = true
            tvAddPrecond.setTextAppearance(com.peldeto.mym.R.style.tv_add_precondition_style)
            ivAddPrecond.setColor(com.peldeto.mym.R.color.iv_edit_color)
        } else {
            visibility = View.VISIBLE
            isClickable = false
            tvAddPrecond.setColor(com.peldeto.mym.R.color.disabled_precond_button)
            ivAddPrecond.setColor(com.peldeto.mym.R.color.disabled_precond_button)
        }
    }
}
