package com.lorrovia.sdk.ubform.sdk.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a closed feedback campaign reports: the rating given, the page the user left on, and
 * whether the answers were sent.
 */
@Parcelize
data class FeedbackResult(
    val rating: Int,
    val abandonedPageIndex: Int,
    val isSent: Boolean
) : Parcelable
