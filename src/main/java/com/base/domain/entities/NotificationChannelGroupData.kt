/*
 * Describes a notification channel group by name and id, with an optional description.
 */
package com.base.domain.entities

data class NotificationChannelGroupData(
    val channelGroupName: String,
    val channelGroupDescription: String? = null,
    val channelGroupId: String
)
