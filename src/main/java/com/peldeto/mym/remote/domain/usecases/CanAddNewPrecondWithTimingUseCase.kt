/*
 * Decides whether a preconditioning schedule may be added. A scheduled slot that starts within the
 * next 45 minutes is allowed only for cars whose attributes match the pattern, and all other
 * schedules are allowed.
 */
package com.peldeto.mym.remote.domain.usecases

import com.base.domain.usecases.GetSelectedCarUseCase
import com.peldeto.mym.remote.view.model.PrecondScheduleModel
import java.util.Calendar
import java.util.concurrent.TimeUnit

class CanAddNewPrecondWithTimingUseCase(
        private val getSelectedCarUseCase: GetSelectedCarUseCase
) {

    /**
     * Used with matches(), which checks the whole attribute, so DMW05 and DMW10AB qualify but
     * DMW01 does not.
     */
    private val patternMatchDMW = "^(DMW0[2-9]|DMW10)[A-Z]*"

    operator fun invoke(precondModel: PrecondScheduleModel): Boolean {
        // verify that the programming time is not less than the current time + the time of prec the vehicle
        val mym = getSelectedCarUseCase()
        // A null car or null attributes count as not matching.
        val isDMWCar = mym?.attributes?.any { it.matches(patternMatchDMW.toRegex()) }
                ?: false
        val calendar = Calendar.getInstance()

        for(dayOfWeek in precondModel.occurrences) {
            // Only day, hour and minute are set, so the date stays in the current week and the
            // seconds come from now. A day earlier in the week than today gives a negative diff
            // and is skipped.
            calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek.toInt())
            calendar.set(Calendar.HOUR_OF_DAY, precondModel.hour)
            calendar.set(Calendar.MINUTE, precondModel.minutes)

            val triggeredTime = calendar.timeInMillis
            val currentTime = System.currentTimeMillis()

            val diff = triggeredTime - currentTime
            val diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff)
            // TODO: Externalize this duration
            if (diffMinutes in  0..44) return isDMWCar
        }
        return true
    }
}
