/*
 * Builds intents for system screens, the dialer, voice assistant, browser, store, sharing and
 * calls, and hands each to the private start. start adds a new-task flag for non-activity contexts
 * and logs a missing target instead of throwing. isPackageInstalled and redirectToApp ask the
 * PackageManager first, and redirectToApp falls back to the store page when no launch intent
 * exists.
 */
package com.lantera.amimobilemodule.basics_common.commons.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import timber.log.Timber

/**
 * Opens other apps and system screens. A missing target app is logged, never thrown.
 */
object ExternalIntentUtils {

    private const val PLAY_STORE_URL = "https://play.google.com/store/apps/details?id="

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which turns into false;
     * returning normally reaches true.
     */
    fun isPackageInstalled(context: Context, packageName: String): Boolean =
        runCatching {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        }.getOrElse { error ->
            if (error !is PackageManager.NameNotFoundException) Timber.w(error)
            false
        }

    fun openAppPermissionSettingsScreen(context: Context) {
        start(
            context,
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        )
    }

    fun openDialer(context: Context) {
        start(context, Intent(Intent.ACTION_DIAL))
    }

    fun openVoiceAssistant(context: Context) {
        start(context, Intent(Intent.ACTION_VOICE_COMMAND))
    }

    /**
     * Opens the launch screen of [packageName], or its store page when it has none.
     */
    fun redirectToApp(activity: Activity, packageName: String) {
        val launchIntent = activity.packageManager.getLaunchIntentForPackage(packageName)
        if (launchIntent != null) start(activity, launchIntent)
        else redirectToPlayStore(activity, packageName)
    }

    fun redirectToBrowser(context: Context, url: String) {
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun redirectToPlayStore(context: Context, packageName: String) {
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URL + packageName)))
    }

    fun shareText(context: Context, text: String, subject: String) {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, text)
        // The chooser, titled with subject, lets the user pick the receiving app each time.
        start(context, Intent.createChooser(send, subject))
    }

    /**
     * Calls [number] directly; the caller holds the CALL_PHONE permission.
     */
    fun startPhoneCall(context: Context, number: String) {
        start(context, Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null)))
    }

    private fun start(context: Context, intent: Intent) {
        // Starting an activity from a non-activity context such as the application context needs
        // FLAG_ACTIVITY_NEW_TASK; the flag is added to the caller's intent object.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (error: ActivityNotFoundException) {
            Timber.w("ExternalIntentUtils :: no activity for ${intent.action} :: ${error.message}")
        }
    }
}
