/*
 * Shows the state of a preconditioning run as one card: a status icon and label, the last-update
 * time, a start/stop button and an edit/confirm control. Callers hand a PrecondStateModel and an
 * Int-event listener to bind, which fills the date, then the status, then the edit mode, and then
 * attaches click handlers. Two fields carry state from bind to later taps. precondStarted picks
 * the button's event and viewState picks the edit control's event, and both are read when a tap
 * happens, not when bind runs. Each new bind resets what the status part touches, including the
 * spinning icon and the disabled button.
 */
package com.peldeto.mym.remote.view.custom

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.peldeto.mym.R as mymR
import com.peldeto.mym.remote.R
import com.peldeto.mym.remote.view.model.PrecondStateModel
import com.peldeto.mym.remote.view.model.PrecondStatus
import com.peldeto.mym.remote.view.model.ViewState

import java.util.Date

class PrecondStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Read by the button's click handler at tap time to choose the event, and reset to false at
     * the start of each status update.
     */
    private var precondStarted: Boolean = false
    /**
     * Holds the last mode applied; MODE_DISABLED is stored as MODE_NO_SCHEDULE because it goes
     * through noScheduleMode.
     */
    private var viewState: ViewState = ViewState.MODE_NORMAL

    private val ivPrecondState: ImageView
    private val tvPrecondState: TextView
    private val tvLastUpdate: TextView
    private var btPrecond: Button

    private var ivEdit: ImageView
    private var tvEdit: TextView

    private var tvPlanning: TextView
    private var ivArrow: ImageView
    private var tvHint: TextView

    /**
     * Loaded once and reused across binds; the infinite repeat count keeps the icon turning until
     * clearAnimation runs in the next populatePrecondState.
     */
    private var anim: Animation

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.precond_state_item, this, true)

        // Copies the layout params of the inflated layout's first child onto this view, so the
        // sizes set in the XML apply to the card itself.
        layoutParams = (view as ViewGroup).getChildAt(0).layoutParams

        ivPrecondState = view.findViewById(R.RemoteIds.iv_precond_state)
        tvPrecondState = view.findViewById(R.RemoteIds.tv_precond_state)
        tvLastUpdate = view.findViewById(R.RemoteIds.tv_last_update)
        btPrecond = view.findViewById(R.RemoteIds.bt_precond)

        ivEdit = view.findViewById(R.RemoteIds.iv_edit)
        tvEdit = view.findViewById(R.RemoteIds.tv_edit)

        tvPlanning = view.findViewById(R.RemoteIds.tv_planning)
        ivArrow = view.findViewById(R.RemoteIds.iv_arrow)
        tvHint = view.findViewById(R.RemoteIds.tv_hint)

        anim = AnimationUtils.loadAnimation(context, mymR.anim.clockwise_rotation_anim).apply {
            repeatCount = Animation.INFINITE
        }
    }

    /**
     * Each call sets every click listener again and replaces the ones from the previous call, so
     * only the latest listener receives events.
     */
    fun bind(precondStateModel: PrecondStateModel, listener: (event: Int) -> Unit) {
        populateDate(precondStateModel.lastUpdate)
        populatePrecondState(precondStateModel.precondStatus)
        setStateMode(precondStateModel.viewState)
        bindListeners(listener)
    }

    private fun setStateMode(viewState: ViewState) {
        when (viewState) {
            ViewState.MODE_NORMAL -> normalMode()
            ViewState.MODE_EDIT -> editMode()
            ViewState.MODE_CONFIRM -> confirmMode()
            ViewState.MODE_NO_SCHEDULE -> noScheduleMode()
            ViewState.MODE_DISABLED -> noScheduleMode()
            else -> {}
        }
    }

    private fun normalMode() {
        viewState = ViewState.MODE_NORMAL
        tvEdit.setText(mymR.string.Common_Modify)
        tvEdit.visibility = View.VISIBLE
        ivEdit.setImageResource(R.drawable.vector_edit)
        ivEdit.visibility = View.VISIBLE
        tvHint.visibility = GONE
        ivArrow.visibility = GONE
    }

    /**
     * Hides the whole edit control and the hint, and with viewState at MODE_NO_SCHEDULE any edit
     * tap falls into the empty branch.
     */
    private fun noScheduleMode() {
        viewState = ViewState.MODE_NO_SCHEDULE
        tvEdit.visibility = GONE
        ivEdit.visibility = GONE
        tvHint.visibility = GONE
        ivArrow.visibility = GONE
    }

    // Event codes sent to the listener: 2 edit, 3 start now, 4 stop now, 5 confirm
    private fun bindListeners(listener: (event: Int) -> Unit) {
        btPrecond.setOnClickListener {
            // Stays disabled until the next bind, because only populatePrecondState enables it
            // again; without this, repeated taps would each send an event before the model
            // updates.
            btPrecond.isEnabled = false
            if (precondStarted) {
                listener.invoke(4)
            } else {
                listener.invoke(3)
            }
        }

        ivEdit.setOnClickListener {
            // viewState is read at tap time, so a mode set by a later bind takes effect here
            // without new listeners; for example, after editMode a tap sends 5 instead of 2.
            when (viewState) {
                ViewState.MODE_NORMAL -> {
                    listener.invoke(2)
                }
                ViewState.MODE_EDIT, ViewState.MODE_CONFIRM -> {
                    listener.invoke(5)
                }
                else -> {
                    // do nothing
                }
            }
        }

        // Uses the same mapping as the icon, so tapping either the label or the icon gives the
        // same event.
        tvEdit.setOnClickListener {
            when (viewState) {
                ViewState.MODE_NORMAL -> {
                    listener.invoke(2)
                }
                ViewState.MODE_EDIT, ViewState.MODE_CONFIRM -> {
                    listener.invoke(5)
                }
                else -> {
                    // do nothing
                }
            }
        }
    }

    private fun populatePrecondState(precondStatus: PrecondStatus) {
        // Clears what the previous status may have left, namely the running animation, the started
        // flag and the disabled button, before the when applies the new look.
        ivPrecondState.clearAnimation()
        precondStarted = false
        btPrecond.isEnabled = true
        tvPrecondState.visibility = View.VISIBLE
        when (precondStatus) {
            PrecondStatus.ENABLED -> {
                // ENABLED and FINISHED set this, as their button stops; every other status makes
                // a button tap send 3.
                precondStarted = true
                btPrecond.setText(mymR.string.LEV_Clim_StopNow)
                tvPrecondState.setText(mymR.string.LEV_Precond_State_Inprogress)
                ivPrecondState.setImageResource(mymR.drawable.ic_clim_on)
                ivPrecondState.startAnimation(anim)
            }
            PrecondStatus.DISABLED -> {
                btPrecond.setText(mymR.string.LEV_Clim_StartNow)
                // INVISIBLE hides the label but keeps its space in the layout, unlike GONE.
                tvPrecondState.visibility = View.INVISIBLE
                ivPrecondState.setImageResource(mymR.drawable.ic_clim_off)
            }
            PrecondStatus.FINISHED -> {
                precondStarted = true
                btPrecond.setText(mymR.string.LEV_Clim_StopNow)
                tvPrecondState.setText(mymR.string.LEV_CLIM_VehicleReady)
                ivPrecondState.setImageResource(mymR.drawable.ic_clim_end)
            }
            PrecondStatus.FAILURE -> {
                btPrecond.setText(mymR.string.LEV_Clim_StartNow)
                tvPrecondState.visibility = View.INVISIBLE
                ivPrecondState.setImageResource(mymR.drawable.ic_clim_off)
            }
            PrecondStatus.UNKNOWN -> {
                btPrecond.setText(mymR.string.LEV_Clim_StartNow)
                tvPrecondState.visibility = View.INVISIBLE
                ivPrecondState.setImageResource(mymR.drawable.clim_off)
            }
            else -> {}
        }
    }

    private fun populateDate(precondDate: Date?) {
        // A null date shows "-". Otherwise the date and the time are formatted separately with
        // DateUtils flag sets and passed as the two arguments of the Common_Last_State_Date
        // template.
        val date = precondDate?.let {
            val strDate = DateUtils.formatDateTime(context, precondDate.time, 65556)
            val strTime = DateUtils.formatDateTime(context, precondDate.time, 16385)
            String.format(context.getString(mymR.string.Common_Last_State_Date), strDate, strTime)
        } ?: "-"
        tvLastUpdate.text = date
        tvLastUpdate.visibility = View.VISIBLE
    }

    private fun editMode() {
        viewState = ViewState.MODE_EDIT
        tvEdit.setText(mymR.string.Common_Confirm)
        tvEdit.visibility = View.VISIBLE
        ivEdit.setImageResource(R.drawable.vector_checked)
        ivEdit.visibility = View.VISIBLE
        tvHint.visibility = GONE
        ivArrow.visibility = GONE
    }

    private fun confirmMode(){
        viewState = ViewState.MODE_CONFIRM
        tvEdit.setText(mymR.string.Common_Confirm)
        tvEdit.visibility = View.VISIBLE
        ivEdit.setImageResource(R.drawable.vector_checked)
        ivEdit.visibility = View.VISIBLE
        // Built from tvEdit.text, so it must come after the setText above; the hint then quotes
        // the Confirm label that was just shown.
        tvHint.text =
            context.getString(mymR.string.LEV_Clim_Edit_Program_Confirm, tvEdit.text)
        ivArrow.visibility = View.VISIBLE
        tvHint.visibility = View.VISIBLE
    }
}
