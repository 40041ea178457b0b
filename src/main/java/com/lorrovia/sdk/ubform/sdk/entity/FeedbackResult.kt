package com.lorrovia.sdk.ubform.sdk.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a closed form reports: the rating given, the page it was left on and whether it was sent.
 */
@Parcelize
data class FeedbackResult(
    val rating: Int,
    val abandonedPageIndex: Int,
    val isSent: Boolean
) : Parcelable
