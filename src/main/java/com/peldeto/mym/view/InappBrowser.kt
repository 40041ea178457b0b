/*
 * Configures a Custom Tabs builder once at construction and opens URLs with it. The setup covers
 * an optional toolbar color and close icon, URL bar hiding, and slide enter and exit animations.
 * launchUrl tries three steps in order: a Custom Tab pinned to the com.android.chrome package,
 * then the same tab with no package set, then a plain ACTION_VIEW intent. Each later step runs
 * only after the one before throws ActivityNotFoundException.
 */
package com.peldeto.mym.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R

class InappBrowser(context: Context, toolbarColor: Int?, closeIcon: Int? = null) {

    val PACKAGE_NAME = "com.android.chrome"
    val builder: CustomTabsIntent.Builder = CustomTabsIntent.Builder()

    init {
        // toolbarColor and closeIcon are resource ids, resolved through ContextCompat.getColor and
        // BitmapFactory.decodeResource; null skips that setting.
        toolbarColor?.apply { setToolbarColor(context, this) }
        closeIcon?.apply {
            setCloseButtonIcon(context, this)
        }
        enableUrlBarHiding()
        builder.setStartAnimations(
            context,
            R.anim.slide_in_right,
            R.anim.slide_out_left
        )
        builder.setExitAnimations(
            context,
            R.anim.slide_in_left,
            R.anim.slide_out_right
        )
    }

    private fun setCloseButtonIcon(context: Context, icon: Int) {
        builder.setCloseButtonIcon(BitmapFactory.decodeResource(context.resources, icon))
    }

    private fun setToolbarColor(context: Context, color: Int) {
        builder.setToolbarColor(ContextCompat.getColor(context, color))
    }

    private fun enableUrlBarHiding() {
        builder.enableUrlBarHiding()
    }


    fun launchUrl(context: Context, uri: Uri) {
        try {
            // The builder is reused, so every launch carries the settings made in init.
            val customTabsIntent = builder.build()
            customTabsIntent.intent.setPackage(PACKAGE_NAME)
            customTabsIntent.launchUrl(context, uri)
        } catch (ex: ActivityNotFoundException) {
            try {
                MyMLogger.e(ex, ex.message)
                val customTabsIntent = builder.build()
                // Clearing the package lets the system choose any app that can handle the Custom
                // Tabs intent.
                customTabsIntent.intent.setPackage(null)
                customTabsIntent.launchUrl(context, uri)
            } catch (exept: ActivityNotFoundException) {
                MyMLogger.e(exept, exept.message)
                launchUrlFallback(context, uri)
            }
        }
    }


    private fun launchUrlFallback(
        context: Context,
        uri: Uri
    ) {
        val chromeViewIntent = Intent(Intent.ACTION_VIEW, uri)
        // resolveActivity checks for a handler first, so startActivity is called only when one
        // exists; otherwise the URL is not opened and only a log line is written.
        if (chromeViewIntent.resolveActivity(context.packageManager) != null) {
            MyMLogger.e("Open URI in external browser because no application with customTabs support")
            context.startActivity(chromeViewIntent)
        } else {
            MyMLogger.e("Uri cannot be open because there no application to do that")
        }
    }

}
