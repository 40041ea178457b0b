/*
 * Lets the user pick weekdays and a 24-hour time for a precondition schedule, then hands the
 * result to the activity-scoped PreconditionActivityViewModel. initViews copies the view model's
 * srcSchedule (if any) into newSchedule, builds one checkable row per day and primes the
 * TimePicker from it. Day taps and time changes edit newSchedule and toggle the validate button.
 * validateChanges submits a copy only when something differs, always clears srcSchedule and pops
 * the back stack.
 */
package com.peldeto.mym.remote.view.fragments

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.TimePicker
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.base.view.fragments.BaseFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.remote.R
import com.peldeto.mym.remote.framework.di.vmRemoteModules
import com.peldeto.mym.remote.view.model.PrecondScheduleModel
import com.peldeto.mym.remote.view.model.ViewState
import com.peldeto.mym.remote.view.viewmodel.PreconditionActivityViewModel
import org.koin.core.module.Module
import java.util.Calendar

class SchedulePreconditionFragment :
  BaseFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class) {
  /**
   * Shared with the hosting activity, so the schedule being edited and the submitted result
   * outlive this fragment.
   */
  private val precondActivityViewModel: PreconditionActivityViewModel by activityViewModels()
  private var checkedDrawable: Drawable? = null
  /**
   * Baseline for validateChanges: a newSchedule still equal to this is treated as "nothing
   * entered" and is not submitted.
   */
  private val emptySchedule =
    PrecondScheduleModel(0, 0, 0, false, emptyList(), ViewState.MODE_NORMAL, 0, 2)
  /**
   * Working copy edited by the day rows and the TimePicker, so srcSchedule is untouched until
   * validation.
   */
  private var newSchedule: PrecondScheduleModel = emptySchedule.copy()
  /**
   * Row order on screen; each value is also stored as the row's tag and becomes an entry in
   * occurrences.
   */
  private var listOfDays = listOf(
    Calendar.MONDAY,
    Calendar.TUESDAY,
    Calendar.WEDNESDAY,
    Calendar.THURSDAY,
    Calendar.FRIDAY,
    Calendar.SATURDAY,
    Calendar.SUNDAY
  )

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_schedule_precondition, container, false)
  }

  override fun initObservers() {
    // nothing to do
  }

  override fun initViews(view: View) {
    // Must run before initListOfDays and initTimePicker, which both read newSchedule to set their
    // initial state.
    precondActivityViewModel.srcSchedule?.let {
      newSchedule = it.copy()
    }
    initListOfDays()
    with(requireView().findViewById<TimePicker>(R.RemoteIds.tp_schedule_time)) {
      setIs24HourView(true)
    }
    initTimePicker()
    enableValidateButton(false)
    requireView().findViewById<Button>(R.RemoteIds.btn_validate_schedule).setOnClickListener {
      validateChanges()
    }
  }

  override fun getModulesList(): List<Module> = listOf(vmRemoteModules)

  /**
   * Returns early when the button already has the requested state, so the background colour is
   * only reapplied on an actual change.
   */
  private fun enableValidateButton(enable: Boolean) {
    if (enable == requireView().findViewById<Button>(R.RemoteIds.btn_validate_schedule).isEnabled) {
      return
    } else if (enable) {
      requireView().findViewById<Button>(R.RemoteIds.btn_validate_schedule).background.setColor(com.peldeto.mym.R.color.enabled_precond_button)
    } else {
      requireView().findViewById<Button>(R.RemoteIds.btn_validate_schedule).background.setColor(com.peldeto.mym.R.color.disabled_precond_button)
    }
    requireView().findViewById<Button>(R.RemoteIds.btn_validate_schedule).isEnabled = enable
    requireView().findViewById<Button>(R.RemoteIds.btn_validate_schedule).isClickable = enable
  }

  private fun initListOfDays() {
    checkedDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.vector_checked)
    checkedDrawable?.let {
      it.setColor(com.peldeto.mym.R.color.enabled_precond_button)
    }
    with(requireView().findViewById<LinearLayoutCompat>(R.RemoteIds.list_days_container)) {
      val divider = AppCompatResources.getDrawable(requireContext(), R.drawable.divider_item)?.apply {
        setColor(com.peldeto.mym.R.color.divider_schedule_color)
      }
      setDividerDrawable(divider)
      listOfDays.forEach { dayCode ->
        val childView = layoutInflater.inflate(R.layout.day_item, this, false)
        with(childView.findViewById<CheckedTextView>(R.RemoteIds.ctv_day)) {
          text = getDayTextByIndex(dayCode)
          tag = dayCode
          // Rows for days already in the schedule start checked with the shared check-mark
          // drawable.
          if (newSchedule.occurrences.contains(dayCode)) {
            isChecked = true
            checkMarkDrawable = checkedDrawable
          }
          setOnClickListener {
            onDaySelected(it as CheckedTextView)
          }
        }
        addView(childView)
      }
    }
  }

  /**
   * Every tap enables validation first, then disables it again if no day is left. Example:
   * occurrences [MONDAY], tapping Monday removes it, the list becomes empty and the button is
   * disabled.
   */
  private fun onDaySelected(childView: CheckedTextView) {
    enableValidateButton(true)
    if (childView.isChecked) {
      childView.isChecked = false
      childView.checkMarkDrawable = null
      // The tag holds the Calendar day code set in initListOfDays, so the cast to Int matches what
      // was stored.
      newSchedule.occurrences = newSchedule.occurrences - (childView.tag as Int)
    } else {
      childView.isChecked = true
      childView.checkMarkDrawable = checkedDrawable
      newSchedule.occurrences = newSchedule.occurrences + (childView.tag as Int)
    }
    if (newSchedule.occurrences.isEmpty()) {
      enableValidateButton(false)
    }
  }

  private fun initTimePicker() {
    with(requireView().findViewById<TimePicker>(R.RemoteIds.tp_schedule_time)) {
      // Values are applied before the listener is installed, so priming the picker does not enable
      // the validate button.
      hour = newSchedule.hour
      minute = newSchedule.minutes
      setOnTimeChangedListener { timePicker, hourOfDay, minuteOfHour ->
        newSchedule.hour = hourOfDay
        newSchedule.minutes = minuteOfHour
        enableValidateButton(true)
        // A time change alone cannot make an empty-day schedule submittable.
        if (newSchedule.occurrences.isEmpty()) {
          enableValidateButton(false)
        }
      }
    }
  }

  private fun validateChanges() {
    // Equal to the defaults or unchanged from the source: nothing is submitted and only
    // srcSchedule is cleared.
    if (newSchedule == emptySchedule || precondActivityViewModel.srcSchedule == newSchedule) {
      precondActivityViewModel.srcSchedule = null
    } else {
      precondActivityViewModel.srcSchedule = newSchedule
      precondActivityViewModel.srcSchedule?.also {
        // srcSchedule and newSchedule are the same object here, so this sorts newSchedule too;
        // with Calendar codes Sunday (1) sorts before Monday (2).
        it.occurrences = newSchedule.occurrences.sorted()
      }
      // A copy is passed so the stored schedule is independent of this fragment's working object.
      precondActivityViewModel.addOrReplacePrecondSchedule(newSchedule.copy())
      precondActivityViewModel.srcSchedule = null
    }
    requireActivity().supportFragmentManager.popBackStack()
  }

  private fun getDayTextByIndex(dayIndex: Int): String = when (dayIndex) {
    Calendar.MONDAY -> getString(com.peldeto.mym.R.string.LEV_Precond_Every_Monday)
    Calendar.TUESDAY -> getString(com.peldeto.mym.R.string.LEV_Precond_Every_Tuesday)
    Calendar.WEDNESDAY -> getString(com.peldeto.mym.R.string.LEV_Precond_Every_Wednesday)
    Calendar.THURSDAY -> getString(com.peldeto.mym.R.string.LEV_Precond_Every_Thirsday)
    Calendar.FRIDAY -> getString(com.peldeto.mym.R.string.LEV_Precond_Every_Friday)
    Calendar.SATURDAY -> getString(com.peldeto.mym.R.string.LEV_Precond_Every_Saturday)
    Calendar.SUNDAY -> getString(com.peldeto.mym.R.string.LEV_Precond_Every_Sunday)
    else -> {
      MyMLogger.e("Must never happen")
      getString(com.peldeto.mym.R.string.Common_Error_UnvalidValue)
    }
  }
}
