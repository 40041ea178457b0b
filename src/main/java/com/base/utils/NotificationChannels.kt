package com.base.utils

/** Android Notification constants.  */
/**
 * For channel group.
 */
const val NOTIFICATION_CHANNEL_GROUP_ID_REMOTE = "REMOTE_NOTIFICATION_CHANNEL_GROUP"

/**
 * For channel.
 */
const val INTERRUPTED_CHARGE_NOTIFICATION_CHANNEL_ID = "INTERRUPTED_CHARGE_NOTIFICATION_CHANNEL"

/**
 * For channel.
 */
const val CHARGE_FINISHED_NOTIFICATION_CHANNEL_ID = "CHARGE_FINISHED_NOTIFICATION_CHANNEL"

/** For Channel default.  */
const val CHANNEL_DEFAULT = "default_channel"

/**
 * Notification id for remote notifications.
 */
const val NOTIFICATION_ID_REMOTE = 100
