package com.peldeto.mym.remote.view.model

import com.base.features.remote.model.RemoteDays
import com.base.features.remote.model.RemotePrecondScheduling
import com.base.features.remote.model.RemoteRecurrence
import java.util.Random

/**
 * The id defaults to a fresh random value, so two models built from the same scheduling get
 * different ids; equals ignores it.
 */
data class PrecondScheduleModel(
        var id: Int = Random().nextInt(),
        var hour: Int = 0,
        var minutes: Int = 0,
        var isEnabled: Boolean = false,
        var occurrences: List<Int>,
        var viewState: ViewState = ViewState.MODE_NORMAL,
        var slot: Int,
        var recurrence: Int?
) {

    /**
     * Builds the model from a [RemotePrecondScheduling], with a random id
     * @param schedule is the scheduling to copy the data from
     * @param viewState is the view state to use, [ViewState.MODE_NORMAL] when null
     */
    constructor(schedule: RemotePrecondScheduling, viewState: ViewState? = ViewState.MODE_NORMAL) : this(
            hour = schedule.hour,
            minutes = schedule.minutes,
            isEnabled = schedule.isEnabled,
            occurrences = schedule.occurrence.map { it.index },
            viewState = viewState ?: ViewState.MODE_NORMAL,
            slot = schedule.slot,
            recurrence = schedule.recurrence?.getIndex())

    /**
     * Compare data of the second [RemotePrecondScheduling] or [PrecondScheduleModel] object to defines if they are same
     * @param other is the second Object for comparison
     * @return boolean result of possible comparison result
     */
    override fun equals(other: Any?): Boolean {
        // A model equals a scheduling when isEnabled, hour, minutes, slot and the ordered day
        // indexes match; recurrence and viewState are not compared.
        if (other is RemotePrecondScheduling) {
            return if (this.isEnabled == other.isEnabled && this.hour == other.hour &&
                    this.minutes == other.minutes && this.slot == other.slot
                            && this.occurrences == other.occurrence.map { it.index })
                true
            else
                false
        }
        // Between models the same five fields decide; id, viewState and recurrence do not.
        if (other is PrecondScheduleModel) {
            return if (this.isEnabled == other.isEnabled && this.hour == other.hour &&
                    this.minutes == other.minutes && this.slot == other.slot
                            && this.occurrences == other.occurrences)
                true
            else
                false
        }
        // Any other type falls back to reference equality.
        return super.equals(other)
    }

    override fun hashCode(): Int {
        var result = isEnabled.hashCode()
        result = 31 * result + hour
        result = 31 * result + minutes
        result = 31 * result + slot
        result = 31 * result + occurrences.hashCode()
        return result
    }

    /**
     * This fun will convert to the [RemotePrecondScheduling] object
     * @return the [RemotePrecondScheduling] instance once check out all of the fields from the model
     */
    fun toLRRPrecondScheduleMYM(): RemotePrecondScheduling {
        // A null recurrence index stays null instead of going through fromIndex.
        var recurrence: RemoteRecurrence? = null
        this.recurrence?.let {
            recurrence = RemoteRecurrence.fromIndex(it)
        }
        // Days are mapped in list order, so the order of occurrences is kept.
        return RemotePrecondScheduling(this.occurrences.map { RemoteDays.fromIndex(it) }, this.hour, this.minutes, this.isEnabled, recurrence, this.slot)
    }
}
