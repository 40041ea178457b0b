/*
 * Turns raw assistance data into strings for display: whether a call button shows, the minutes
 * left before arrival, status and type labels, and a two-line address. The only state is the
 * injected preference repository, which holds the status and type lists used for label lookups.
 * The methods do not depend on each other, so they can be called in any order, and any missing
 * input gives an empty string or false.
 */
package com.peldeto.mym.assistance.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class KeepTrackUseCase(private val sharedPreferenceRepository: SharedPreferenceRepository) {

    fun isCallButtonShown(phoneNumber: String?): Boolean {
        return phoneNumber.isNullOrEmpty().not()
    }

    fun getEstimatedArrivalTime(estimatedArrivalTime: Date?): String {
        if (estimatedArrivalTime != null) {
            // A past arrival gives a negative difference, and toMinutes truncates, so 90
            // seconds from now gives "1".
            val diff = estimatedArrivalTime.time - Calendar.getInstance().time.time
            val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
            // Zero or negative minutes, meaning under a minute left or already past, fall through
            // to the empty string.
            if (minutes > 0) {
                return minutes.toString()
            }
        }
        return ""
    }

    fun getRsaStatusLabel(status: String?): String {
        val rsaStatuses = sharedPreferenceRepository.getAssistanceRsaStatuses()
        if (status.isNullOrEmpty().not()) {
            // Ids are matched exactly and case-sensitively, the first match wins, and no match
            // gives "".
            for (rsaStatus in rsaStatuses) {
                if (rsaStatus.id == status) {
                    return rsaStatus.label
                }
            }
        }
        return ""
    }

    fun getRsaTypeLabel(type: String = ""): String {
        val rsaTypes = sharedPreferenceRepository.getAssistanceRsaTypes()
        // With the default "" the lists are still read from preferences, but the result is always
        // "".
        if (type.isNullOrEmpty().not()) {
            rsaTypes?.let {
                for (rsaType in it) {
                    // Unlike status ids, type ids are matched ignoring case, so "tow" finds "TOW".
                    if (rsaType.id.equals(type, true)) {
                        return rsaType.label
                    }
                }
            }
        }
        return ""
    }

    fun getAddress(streetNumber: String?, street: String?, postalCode: String?, city: String?): String {
        val addressBuilder = StringBuilder()
        if (streetNumber.isNullOrEmpty().not()) {
            addressBuilder.append(streetNumber).append(" ")
        }
        if (street.isNullOrEmpty().not()) {
            addressBuilder.append(street)
        }
        // A line break is added only when the first line has text, so ("12", "Rue A", "75001",
        // "Paris") gives "12 Rue A\n75001 Paris" and a city alone gives "Paris".
        if (addressBuilder.isNotEmpty()) {
            addressBuilder.append("\n")
        }
        if (postalCode.isNullOrEmpty().not()) {
            addressBuilder.append(postalCode).append(" ")
        }
        if (city.isNullOrEmpty().not()) {
            addressBuilder.append(city)
        }
        return addressBuilder.toString()
    }
}
