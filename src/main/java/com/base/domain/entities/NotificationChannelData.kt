/*
 * Describes one notification channel; the description, importance and group id are optional and
 * default to null.
 */
package com.base.domain.entities

data class NotificationChannelData(
    val channelName: String,
    val channelDescription: String? = null,
    val channelId: String,
    val importance: Int? = null,
    val channelGroupID: String? = null
)
