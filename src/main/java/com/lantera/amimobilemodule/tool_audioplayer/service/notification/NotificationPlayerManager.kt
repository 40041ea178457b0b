/*
 * Extends ExoPlayer's PlayerNotificationManager so that the compact notification view can show
 * custom actions after the built-in ones, with at most three actions in total. The nested Builder
 * reuses the settings collected by the base builder but constructs this subclass, so the override
 * below takes effect. It also creates the notification channel when a channel name resource is
 * set.
 */
package com.lantera.amimobilemodule.tool_audioplayer.service.notification

import android.content.Context
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.util.NotificationUtil

class NotificationPlayerManager(
    context: Context,
    channelId: String,
    notificationId: Int,
    mediaDescriptionAdapter: MediaDescriptionAdapter,
    notificationListener: NotificationListener?,
    private val customActionReceiver: CustomActionReceiver?,
    smallIconResourceId: Int,
    playActionIconResourceId: Int,
    pauseActionIconResourceId: Int,
    stopActionIconResourceId: Int,
    rewindActionIconResourceId: Int,
    fastForwardActionIconResourceId: Int,
    previousActionIconResourceId: Int,
    nextActionIconResourceId: Int,
    groupKey: String?,
) : PlayerNotificationManager(
    context,
    channelId,
    notificationId,
    mediaDescriptionAdapter,
    notificationListener,
    customActionReceiver,
    smallIconResourceId,
    playActionIconResourceId,
    pauseActionIconResourceId,
    stopActionIconResourceId,
    rewindActionIconResourceId,
    fastForwardActionIconResourceId,
    previousActionIconResourceId,
    nextActionIconResourceId,
    groupKey,
) {

    /**
     * Takes the compact indices from the base class, then fills the remaining slots with the
     * receiver's custom actions in their given order, mapped to their positions in actionNames.
     * For example, base indices [0, 2] leave one slot, so only the first custom action is added.
     */
    override fun getActionIndicesForCompactView(
        actionNames: List<String>,
        player: Player,
    ): IntArray {
        // allows only 3 actions in the compact view.
        val previousIndices = super.getActionIndicesForCompactView(actionNames, player)
        val customIndices =
            customActionReceiver?.getCustomActions(player)
                ?.take(3 - previousIndices.size)
                ?.map { actionNames.indexOf(it) }
                ?.toIntArray()

        // Without a custom action receiver, the base indices are returned unchanged.
        return previousIndices + (customIndices ?: intArrayOf())
    }

    /**
     * Takes notificationId before channelId, the reverse of the order the manager's constructor
     * uses.
     */
    class Builder(
        context: Context,
        notificationId: Int,
        channelId: String,
    ) : PlayerNotificationManager.Builder(context, notificationId, channelId) {

        public override fun build(): PlayerNotificationManager {
            // A zero resource id means no channel name was given, so creating the channel is left
            // to the caller.
            if (channelNameResourceId != 0) {
                NotificationUtil.createNotificationChannel(
                    context,
                    channelId,
                    channelNameResourceId,
                    channelDescriptionResourceId,
                    channelImportance,
                )
            }
            return NotificationPlayerManager(
                context,
                channelId,
                notificationId,
                mediaDescriptionAdapter,
                notificationListener,
                customActionReceiver,
                smallIconResourceId,
                playActionIconResourceId,
                pauseActionIconResourceId,
                stopActionIconResourceId,
                rewindActionIconResourceId,
                fastForwardActionIconResourceId,
                previousActionIconResourceId,
                nextActionIconResourceId,
                groupKey,
            )
        }
    }
}
