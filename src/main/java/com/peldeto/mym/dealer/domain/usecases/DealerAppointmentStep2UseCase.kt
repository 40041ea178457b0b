package com.peldeto.mym.dealer.domain.usecases

import com.base.utils.CallBackListener
import com.base.utils.resetToMidnight
import com.peldeto.bouser.mym.bo.DealerAgendaBO
import com.peldeto.mym.dealer.domain.entities.DayItem
import com.peldeto.mym.dealer.domain.entities.SlotItem
import com.peldeto.mym.dealer.domain.repository.DealerAppointmentStep2Repository
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Turns a dealer agenda into the flat day/slot lists of the slot grid, and loads agendas through
 * the repository.
 */
class DealerAppointmentStep2UseCase(
    private val dealerAppointmentStep2Repository: DealerAppointmentStep2Repository,
) {

    /**
     * Returns a filtered copy of the given [pAgendaBO], removing any TimeSlotBO
     * whose `startTime` is less than [filterHourFrom]. If [filterHourFrom] is null,
     * the original [pAgendaBO] is returned unmodified.
     *
     * @param pAgendaBO Original agenda.
     * @param filterHourFrom Optional hour filter.
     * @return Filtered agenda or original if no filter is applied.
     */
    fun getFilteredAgendaBO(
        pAgendaBO: DealerAgendaBO?,
        filterHourFrom: String?
    ): DealerAgendaBO? {

        // If no filter, return the original agenda
        if (filterHourFrom == null) {
            return pAgendaBO
        }

        // Create a new empty agenda with same base info
        val filtered = DealerAgendaBO().apply {
            startDay = pAgendaBO?.startDay
            endDay = pAgendaBO?.endDay
            // A sorted map keeps days in key order. "yyyy-MM-dd" keys sort by date.
            mapAvailability = sortedMapOf()
        }

        // Each day's list is copied before slots are removed, so the agenda passed in keeps all
        // its slots. A null agenda with a filter set gives an empty agenda, not null.
        pAgendaBO?.mapAvailability?.keys?.forEach { day ->
            val timeSlots = ArrayList(pAgendaBO.mapAvailability?.get(day))

            // Keep only slots >= filterHourFrom
            timeSlots.iterator().apply {
                while (hasNext()) {
                    val slot = next()
                    if (!isInFilter(slot.startTime, filterHourFrom)) {
                        remove()
                    }
                }
            }

            filtered.mapAvailability[day] = timeSlots
        }

        return filtered
    }

    /**
     * Checks whether the slot hour is valid based on the filter value.
     */
    fun isInFilter(hour: String?, filterHourFrom: String?): Boolean {
        if (filterHourFrom == null) return true
        if (hour != null && hour.isNotEmpty()) {
            // Plain string comparison, so both values need the same zero-padded form. For example,
            // "09:30" >= "09:00" holds, but "9:30" >= "10:00" holds too.
            return hour >= filterHourFrom
        }
        // A slot with no start time is kept, not filtered out.
        return true
    }

    /**
     * Returns all days between start and end day (inclusive).
     */
    fun getDaysInRange(startDay: String?, endDay: String?): List<String> {
        val result = mutableListOf<String>()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

        val startDate = DealerAgendaBO.getDayAsDate(startDay)
        val endDate = DealerAgendaBO.getDayAsDate(endDay)

        val start = Calendar.getInstance().apply {
            time = startDate
            // Only the start is set to midnight. The end is compared with its time of day as
            // parsed.
            resetToMidnight(this)
        }
        val end = Calendar.getInstance().apply { time = endDate }

        // The start day is always added, so the list is never empty, even when end is before
        // start.
        result.add(dateFormat.format(start.time))

        // Days D to D+2 at midnight give three strings: D, D+1, D+2.
        while (start.timeInMillis < end.timeInMillis) {
            start.add(Calendar.DAY_OF_YEAR, 1)
            result.add(dateFormat.format(start.time))
        }

        return result
    }

    /**
     * Adds [count] days to the given [dayString] (in YYYY-MM-DD format).
     * Returns the new date as a string. If parsing fails, the original [dayString] is returned.
     *
     * @param dayString The date string in format "yyyy-MM-dd".
     * @param count Number of days to add.
     * @return New date string.
     */
    fun addDays(dayString: String, count: Int): String {
        return try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            val date = dateFormat.parse(dayString)
            val calendar = Calendar.getInstance().apply {
                time = date
                add(Calendar.DAY_OF_YEAR, count)
            }
            dateFormat.format(calendar.time)
        } catch (e: Exception) {
            // Any failure, parsing included, returns the input unchanged, never an exception.
            dayString
        }
    }

    /**
     * Computes the maximum number of slots available in any single day.
     */
    fun getMaxSlotsInADay(filteredAgendaBO: DealerAgendaBO?): Int {
        // Starts at 1, so a null or all-empty agenda still gives one row.
        var maxSlots = 1
        filteredAgendaBO?.mapAvailability?.entries?.forEach { entry ->
            val slotsCount = entry.value.size
            if (slotsCount > maxSlots) {
                maxSlots = slotsCount
            }
        }
        return maxSlots
    }

    /**
     * Builds the list of DayItem from the agenda map.
     * Each DayItem contains the day label and whether it's empty.
     */
    fun getTempDays(filteredAgendaBO: DealerAgendaBO?): List<DayItem> {
        val result = mutableListOf<DayItem>()
        // One DayItem per map entry, in map order, matching the day order of getTmpData.
        filteredAgendaBO?.mapAvailability?.entries?.forEach { entry ->
            val daySlots = entry.value
            val isEmpty = daySlots.isEmpty()
            result.add(DayItem(day = entry.key, isNotAvailable = isEmpty))
        }
        return result
    }

    /**
     * Builds the list of SlotItem (agenda slots + filler slots).
     * Marks the selected slot as `isSelected = true`.
     */
    fun getTmpData(
        filteredAgendaBO: DealerAgendaBO?,
        selectedDate: DealerAgendaBO.TimeSlotBO?,
        isFiltering: Boolean,
        isReloading: Boolean,
        rowCount: Int
    ): List<SlotItem> {
        // Flat list in day-major order with exactly rowCount items per day. Three days with
        // rowCount 4 give 12 items, and row i of day d sits at d * rowCount + i. Slots past
        // rowCount are dropped.
        val result = mutableListOf<SlotItem>()
        filteredAgendaBO?.mapAvailability?.entries?.forEach { mapEntry ->
            val tempSlots = mapEntry.value
            // Add real slots
            for (i in 0 until rowCount) {
                if (i < tempSlots.size) {
                    val slot = tempSlots[i]
                    // A slot is only pre-selected when filtering or reloading. Day and start time
                    // are matched ignoring case.
                    val shouldSelect =
                        (isFiltering || isReloading) &&
                                selectedDate != null &&
                                selectedDate.day.equals(slot.day, ignoreCase = true) &&
                                selectedDate.startTime.equals(slot.startTime, ignoreCase = true)

                    result.add(SlotItem(slotBO = slot, isSelected = shouldSelect))
                } else {
                    // Empty filler slot up to rowCount
                    result.add(SlotItem(slotBO = DealerAgendaBO.TimeSlotBO()))
                }
            }
        }
        return result
    }

    /**
     * Returns the position in the flat data list (tmpData) of the already selected slot.
     * If no slot is selected or no match is found, returns -1.
     */
    fun getAlreadySelectedPosition(
        filteredAgendaBO: DealerAgendaBO?,
        selectedDate: DealerAgendaBO.TimeSlotBO?,
        isFiltering: Boolean,
        isReloading: Boolean,
        rowCount: Int
    ): Int {
        // Must walk the list exactly as getTmpData builds it, fillers included, so the index
        // points into that list. If several slots match, the last one wins.
        var position = -1
        var counter = 0

        filteredAgendaBO?.mapAvailability?.entries?.forEach { mapEntry ->
            val tempSlots = mapEntry.value
            for (i in 0 until rowCount) {
                if (i < tempSlots.size) {
                    val slot = tempSlots[i]
                    val shouldSelect =
                        (isFiltering || isReloading) &&
                                selectedDate != null &&
                                selectedDate.day.equals(slot.day, ignoreCase = true) &&
                                selectedDate.startTime.equals(slot.startTime, ignoreCase = true)

                    if (shouldSelect) {
                        position = counter
                    }
                }
                // Counts filler rows too, keeping in step with getTmpData.
                counter++
            }
        }

        return position
    }

    fun getDealerAgenda(
        dealerSiteGeo: String,
        startDate: String,
        endDate: String,
        callback: CallBackListener<DealerAgendaBO>
    ) {
        dealerAppointmentStep2Repository.getDealerAgenda(
            dealerSiteGeo,
            startDate,
            endDate,
            callback
        )
    }

    fun fillMissingDays(filteredAgendaBO: DealerAgendaBO?): DealerAgendaBO? {
        // Compute the full range of days
        val allDaysInRange =
            getDaysInRange(filteredAgendaBO?.startDay, filteredAgendaBO?.endDay)

        // Fill missing days inside the agenda
        if (filteredAgendaBO != null) {
            // Changes the given agenda in place. Days in the start-to-end range with no entry get
            // an empty slot list.
            allDaysInRange.forEach { day ->
                val hasTimeSlots = filteredAgendaBO.mapAvailability.containsKey(day)
                if (!hasTimeSlots) {
                    filteredAgendaBO.mapAvailability[day] = emptyList()
                }
            }
        }

        return filteredAgendaBO
    }

}
