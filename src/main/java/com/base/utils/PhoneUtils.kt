/*
 * Wraps Android intents for dialing, sharing files and composing email, and assembles a
 * device-info text for email bodies. Methods that use the held context set FLAG_ACTIVITY_NEW_TASK
 * so they can start activities from outside an activity. The share methods take an Activity
 * explicitly instead.
 */
package com.base.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.ShareCompat
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import java.util.Locale

class PhoneUtils(
    private val context: Context
) {

    /**
     * Try to dial a given phone number.
     *
     * @param phoneNumber the phone number to call.
     */
    fun callNumber(phoneNumber: String) {
        // An empty number does nothing.
        if (phoneNumber.isNotEmpty()) {
            val callIntent = Intent(Intent.ACTION_DIAL)

            // Adds the tel: scheme only when it is missing. For example, "0123" becomes
            // "tel:0123", while "tel:0123" is kept as is. ACTION_DIAL opens the dialer without
            // placing the call.
            val callString = if (!phoneNumber.startsWith("tel:")) {
                "tel:$phoneNumber"
            } else {
                phoneNumber
            }

            callIntent.data = Uri.parse(callString)
            callIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(callIntent)
        }
    }

    /**
     * Builds a chooser for a single stream. The read URI permission is added to the chooser intent
     * so that the receiving app can open fileURI.
     */
    fun shareFile(activity : Activity, subject: String, body: String?, fileURI: Uri?, mimeType: String) {
        val sendIntent: Intent =
            ShareCompat.IntentBuilder.from(activity)
                .setType(mimeType)
                .setStream(fileURI)
                .setSubject(subject)
                .setText(body)
                .setChooserTitle(activity.getString(R.string.Common_Share))
                .createChooserIntent()
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        activity.startActivity(sendIntent)
    }

    /**
     * Sends the whole list as EXTRA_STREAM with ACTION_SEND_MULTIPLE and a single MIME type for
     * all files. No chooser is built, so the system resolves the target app.
     */
    fun shareFiles(activity : Activity, subject: String, body: String?, uriFiles: ArrayList<Uri>, mimeType: String) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND_MULTIPLE
        shareIntent.type = mimeType
        shareIntent.putExtra(Intent.EXTRA_TEXT, body)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriFiles)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(shareIntent)
    }

    /**
     * Send an email via an application capable of doing this.
     *
     * @param emailAddresses list of email addresses to send this email to.
     */
    fun sendEmail(emailAddresses: Array<String>?, subject: String?, text: String?) {
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = "text/plain"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddresses)
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        emailIntent.putExtra(Intent.EXTRA_TEXT, text)

        //We must use flag FLAG_ACTIVITY_NEW_TASK so that we can start
        //a new activity from a non-activity context.
        emailIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // A failure to start, for example when no app handles ACTION_SEND, is logged and
        // swallowed.
        try {
            context.startActivity(emailIntent)
        } catch (ex: Exception) {
            MyMLogger.e(ex, "Could not compose an email =>")
        }
    }

    /**
     * Produces one line each for app name and version, device model, build fingerprint, language
     * and country. If the package name cannot be resolved, "?" is written as the version. It uses
     * the context parameter, not the held context.
     */
    fun buildEmailBody(context: Context): String {
        val sb = StringBuilder()
        val info = "Application : " + context.getString(R.string.app_name) + ", Version "
        sb.append(info)
        try {
            sb.append(context.packageManager.getPackageInfo(context.packageName, 0).versionName)
        } catch (e: PackageManager.NameNotFoundException) {
            sb.append("?")
        }
        sb.append("\n")
        val deviceModel = "Device model :" + Build.MODEL
        sb.append(deviceModel)
        sb.append("\n")
        val buildVersion = "Build version : " + Build.FINGERPRINT
        sb.append(buildVersion)
        sb.append("\n")
        // The ISO three-letter language code, then the display name in the default locale, e.g.
        // "Language : eng/English".
        val language = "Language : " + Locale.getDefault().isO3Language + "/" + Locale.getDefault().displayLanguage
        sb.append(language)
        sb.append("\n")
        val country = "Country : " + context.resources.configuration.locale.country
        sb.append(country)
        sb.append("\n")
        return sb.toString()
    }

}
