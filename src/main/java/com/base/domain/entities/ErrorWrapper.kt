package com.base.domain.entities

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlin.random.Random

/**
 * Data class to hold API or [Exception] error information.
 *
 */
@Parcelize
data class ErrorWrapper(

    /**
     * Error Code returned by an API ["400"/"401"...]
     */
    var code: Int? = null,
    var subCode: Int? = null,
    /**
     * Error label
     */
    var label: String = "",

    /**
     * Error description
     */
    var description: String = ""

) : Parcelable{
    /**
     * Get error id (subCode, code, random in the same order)
     */
    fun getId(): Int {
        // subCode takes precedence over code; when both are null the id is random and changes on
        // every call.
        return when {
            // The !! is needed because a mutable var cannot be smart-cast after the null check.
            subCode != null -> subCode!!
            code != null -> code!!
            else -> Random.nextInt()
        }
    }
}
