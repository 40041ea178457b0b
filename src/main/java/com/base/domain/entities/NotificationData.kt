/*
 * Describes one notification to show. The id and title are required, the channel falls back to
 * "default_channel", and every other field defaults to null.
 */
package com.base.domain.entities

import androidx.annotation.ColorRes

data class NotificationData(
    val tag: String? = null,
    val notificationId: Int,
    val channelId: String = "default_channel",
    val title: String,
    val description: String? = null,
    val closeNotificationDelay: Long? = null,
    val onClickDestination: String? = null,
    val deletePendingIntent: String? = null,
    val showWhen: Long? = null,
    @ColorRes val colorResId: Int? = null,
    val flags: Int? = null,
) {

    companion object {
        /**
         * Builds a notification from an error, using getId() as the id and the error's label and
         * description as title and text; all other fields keep their defaults.
         */
        fun fromError(errorWrapper: ErrorWrapper): NotificationData = NotificationData(
            notificationId = errorWrapper.getId(),
            title = errorWrapper.label,
            description = errorWrapper.description
        )
    }
}
