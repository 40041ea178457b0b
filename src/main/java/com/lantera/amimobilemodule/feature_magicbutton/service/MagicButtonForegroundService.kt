/*
 * Runs a sticky foreground service that keeps an ongoing notification up and turns magic button
 * presses into actions: a click answers a ringing call or opens the main route, a double click
 * opens the radio route, and a hold opens the voice assistant. onCreate posts the foreground
 * notification first, then in lifecycleScope waits on MagicButtonFacade.initializationStateFlow,
 * reconnects through the repository and collects the handler's action flow on the main thread.
 * Notification text comes from LabelManager and is reposted when the label bundle changes. A
 * companion flag lets start skip a second launch, and two broadcast receivers call start once the
 * button is not UNPAIRED.
 */
package com.lantera.amimobilemodule.feature_magicbutton.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope

import com.lantera.amimobilemodule.basics_common.commons.extensions.coroutine.conditionalAwait
import com.lantera.amimobilemodule.basics_common.commons.utils.ExternalIntentUtils
import com.lantera.amimobilemodule.basics_common.commons.utils.PhoneUtils
import com.lantera.amimobilemodule.feature_magicbutton.MagicButtonFacade
import com.lantera.amimobilemodule.feature_magicbutton.R
import com.lantera.amimobilemodule.feature_magicbutton.repository.MagicButtonRepository
import com.lantera.amimobilemodule.feature_magicbutton.repository.handler.MagicButtonHandler
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_languagemanagement.common.getLabel
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.handler.RoutineServicePermissionHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.PermissionHandler

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.core.context.GlobalContext
import org.koin.java.KoinJavaComponent

import timber.log.Timber

/**
 * The three handlers are resolved lazily through Koin on first use, so they are only looked up
 * once onCreate or an action touches them.
 */
class MagicButtonForegroundService : LifecycleService() {
    private val permissionHandler: PermissionHandler by KoinJavaComponent.inject(PermissionHandler::class.java)
    private val routineServicePermissionHandler: RoutineServicePermissionHandler by KoinJavaComponent.inject(RoutineServicePermissionHandler::class.java)
    private val magicButtonRepository: MagicButtonRepository by KoinJavaComponent.inject(MagicButtonRepository::class.java)

    override fun onCreate() {
        super.onCreate()
        // The flag is set before any suspension, so start sees the service as running as soon as
        // onCreate begins.
        isRunning = true
        // Posting the foreground notification comes before the coroutine work, so the service is
        // in the foreground even while the waits below are still pending.
        initForeground()

        lifecycleScope.launch {

            MagicButtonFacade.initializationStateFlow.conditionalAwait { it }
            MagicButtonFacade.initializationStateFlow.conditionalAwait { it }
            // Reconnecting happens only after the initialization waits return, so the repository
            // is not used before the facade reports it is ready.
            magicButtonRepository.reconnectToMagicButton()

            // The collector runs as a child of lifecycleScope, so it is cancelled with the service
            // in onDestroy rather than outliving it.
            async {
                magicButtonRepository.handler.getMagicButtonActionFlow().collect {
                    when (it) {
                        MagicButtonHandler.MagicButtonAction.CLICK -> {
                            // Each action switches to Dispatchers.Main because it starts
                            // activities, posts notifications or touches phone state.
                            withContext(Dispatchers.Main){

                                var targetScreen: String = getString(R.string.route_action_open)
                                // Answering a call is tried only when ANSWER_PHONE_CALLS is
                                // granted; without it, or when nothing is ringing, the click falls
                                // through to opening the main route.
                                if (permissionHandler.isGranted(android.Manifest.permission.ANSWER_PHONE_CALLS)) {
                                    if (PhoneUtils.isPhoneRinging(baseContext)) {
                                        PhoneUtils.acceptPhoneCall(baseContext)
                                        // Returning here skips openScreen, so a click that answers
                                        // a ringing call does not also open the app.
                                        return@withContext
                                    } else {
                                        Timber.i("PhoneUtils#isPhoneRinging returned false")
                                    }
                                } else {
                                    Timber.i("ANSWER_PHONE_CALLS is not granted")
                                }

                                openScreen(targetScreen)

                            }
                        }
                        MagicButtonHandler.MagicButtonAction.DOUBLE_CLICK -> {
                            withContext(Dispatchers.Main){
                                openScreen(getString(R.string.route_action_open_radio))
                            }
                        }
                        MagicButtonHandler.MagicButtonAction.HOLD -> {
                            withContext(Dispatchers.Main){
                                ExternalIntentUtils.openVoiceAssistant(this@MagicButtonForegroundService)
                            }
                        }
                        else -> {}
                    }
                }
            }

        }

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and repeats the reconnect and collection.
        return START_STICKY
    }

    override fun onDestroy() {
        // Clearing the flag lets a later start call launch the service again.
        isRunning = false
        super.onDestroy()
    }

    private fun initForeground() {
        val channel = createNotificationChannel()
        // The first notification uses the current labels NO_02 and NO_03 so startForeground has
        // content right away.
        startForeground(SERVICE_NOTIFICATION_ID, createNotification(channel,LabelManager.getLabel("NO_02"),LabelManager.getLabel("NO_03")))
        // Each new label bundle rebuilds the notification under the same SERVICE_NOTIFICATION_ID,
        // replacing the text in place; the collection stops with lifecycleScope.
        LabelManager.getLabelBundleFlow()
            .onEach { labelBundle ->
                val notification = createNotification(channel,labelBundle.getLabel("NO_02"),labelBundle.getLabel("NO_03"))
                val mNotifyMgr = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                mNotifyMgr.notify(SERVICE_NOTIFICATION_ID, notification)
            }.launchIn(lifecycleScope)
    }

    /**
     * Tapping the ongoing notification opens the route_action_open screen through an immutable
     * PendingIntent with request code 0.
     */
    private fun createNotification(channelId:String, title: String? = null,description: String? = null): Notification {
        return NotificationCompat.Builder(this,channelId)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setSmallIcon(R.drawable.icon_foreground_service)
            .setColor(ContextCompat.getColor(this, R.color.backgroundPrimary))
            .setContentTitle(title)
            .setContentText(description)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setContentIntent(
                PendingIntent.getActivity(
                    this,
                    0,
                    createOpenScreenIntent(getString(R.string.route_action_open)),
                    PendingIntent.FLAG_IMMUTABLE
                )
            )
            .build()
    }

    private fun createNotificationChannel(): String {
        // Notification channels exist only from Android O on; below that the id is still returned
        // and NotificationCompat ignores it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel(
                FLIC_SERVICE_CHANNEL_ID,
                getString(R.string.magic_button),
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                // Inside apply, this is the channel, which is why the system service call below
                // names the service explicitly.
                val notificationChannel = this
                notificationChannel.lightColor = Color.BLUE
                notificationChannel.importance = NotificationManager.IMPORTANCE_HIGH
                notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                ContextCompat.getSystemService(this@MagicButtonForegroundService, NotificationManager::class.java)?.createNotificationChannel(
                    notificationChannel
                )
            }
        }
        // The same id is returned on every path, so both notification builders can use it whatever
        // the SDK level.
        return FLIC_SERVICE_CHANNEL_ID
    }

    // Opens the screen directly, or through a full-screen notification
    // when the redirection permission is not granted
    private fun openScreen(routeString: String) {
        val intent = createOpenScreenIntent(routeString)
        // From Android Q on, the full-screen notification is used only when
        // routineServicePermissionHandler reports redirection is not granted; older versions
        // always start the activity directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !routineServicePermissionHandler.isRedirectionPermissionGranted()) {
            val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            // This alert uses NOTIFICATION_ID (9010), not SERVICE_NOTIFICATION_ID (901), so it
            // does not replace the ongoing service notification, and auto-cancel removes it once
            // tapped.
            NotificationCompat.Builder(this, FLIC_SERVICE_CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_foreground_service)
                .setContentTitle(LabelManager.getLabel("NO_00"))
                .setContentText(LabelManager.getLabel("NO_10"))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setFullScreenIntent(pendingIntent, true)
                .build()
                .also {
                    ContextCompat.getSystemService(this, NotificationManager::class.java)?.notify(
                        NOTIFICATION_ID,
                        it
                    )
                }
        } else {
            startActivity(intent)
        }
    }

    /**
     * The intent names no component, so the target is resolved from ACTION_VIEW and the route URI,
     * limited to this app's package.
     */
    private fun createOpenScreenIntent(routeString: String): Intent {
        return Intent().apply {
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
            // context, not from an activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            action = Intent.ACTION_VIEW
            `package` = packageName
            data = Uri.parse(routeString)
        }
    }

    /**
     * Receiving broadcast after device start-up and start service.
     */
    class BootUpReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // With a null context, the receiver logs and returns; let turns the log result into
            // Unit so it fits the return.
            context ?: return Timber
                .i("MB :: BootUpReceiver trigger aborted (context null)")
                .let { }
            Timber.i("MB :: BootUpReceiver trigger")
            // GlobalScope lets the waits continue after onReceive returns, since the receiver has
            // no lifecycle of its own.
            GlobalScope.launch {
                // Any exception while waiting or starting is caught and logged, so the receiver
                // never crashes the process.
                kotlin.runCatching {
                    MagicButtonFacade.initializationStateFlow.conditionalAwait { it }
                    val magicButtonStateFlow =
                        GlobalContext.get().get<MagicButtonRepository>().handler.getMagicButtonStateFlow()
                    magicButtonStateFlow.conditionalAwait { it != MagicButtonHandler.MagicButtonState.UNPAIRED }
                    start(context)
                }.onFailure {
                    Timber.e(it, "MB :: BootUpReceiver failed to start service")
                }
            }
        }
    }

    /**
     * Handles a different broadcast with the same steps as BootUpReceiver: wait for initialization
     * and a paired button, then start the service, logging any failure.
     */
    class UpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            context ?: return Timber
                .i("MB :: UpdateReceiver trigger aborted (context null)")
                .let { }
            Timber.i("MB :: UpdateReceiver trigger")
            GlobalScope.launch {
                kotlin.runCatching {
                    MagicButtonFacade.initializationStateFlow.conditionalAwait { it }
                    val magicButtonStateFlow =
                        GlobalContext.get().get<MagicButtonRepository>().handler.getMagicButtonStateFlow()
                    magicButtonStateFlow.conditionalAwait { it != MagicButtonHandler.MagicButtonState.UNPAIRED }
                    start(context)
                }.onFailure {
                    Timber.e(it, "MB :: UpdateReceiver failed to start service")
                }
            }
        }
    }

    companion object {
        private const val FLIC_SERVICE_CHANNEL_ID = "magic_button_service_channel_id"
        private const val NOTIFICATION_ID = 9010
        private const val SERVICE_NOTIFICATION_ID = 901
        /**
         * Shared by all instances in the process; set in onCreate, cleared in onDestroy and stop.
         */
        private var isRunning = false
        fun isRunning(): Boolean {
            return isRunning
        }
        fun start(context: Context) {
            // Skipping when the flag is set keeps the boot and update receivers from starting the
            // service again while it is running.
            if (isRunning()) return
            val intent = Intent(context, MagicButtonForegroundService::class.java)
            // startForegroundService is used because the service calls startForeground from
            // onCreate.
            ContextCompat.startForegroundService(context, intent)
        }
        fun stop(context: Context) {
            // The flag is cleared right away, before onDestroy runs, so a start call that follows
            // at once is not skipped.
            isRunning = false
            val intent = Intent(context, MagicButtonForegroundService::class.java)
            context.stopService(intent)
        }
    }
}
