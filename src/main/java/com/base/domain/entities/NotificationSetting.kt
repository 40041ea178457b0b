/*
 * Mutable on/off setting for one notification key, enabled unless set otherwise.
 */
package com.base.domain.entities

data class NotificationSetting(
    var key: String,
    var isEnabled: Boolean = true
)
