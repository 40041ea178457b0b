/*
 * Builds single-sign-on URLs and gives Context-bound helpers for app info and for opening other
 * apps. getFormattedURL encodes the VIN and fills the URL's placeholders. AppUtils reads and
 * writes the per-country CGU validation date through the injected preference and resource sources.
 * It also checks whether a package is installed, then launches it or opens its store page, all
 * from a Context that may not be an Activity.
 */
package com.base.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import com.base.data.datasources.ResourcesDataSource
import com.base.data.datasources.db.DBUserPreferenceDataSource
import com.peldeto.mym.utilities.EncryptionUtilsRSA
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.util.Date

const val PLAY_STORE_BASE_URL = "http://play.google.com/store/apps/details?id="

@Throws(InvalidKeySpecException::class, NoSuchAlgorithmException::class)
fun getFormattedURL(
	ssoURL: String,
	idToken: String,
	inWebView: Boolean,
	vin: String
): String {
	// The VIN goes through EncryptionUtilsRSA.encodeString before substitution, so the URL carries
	// the encoded form, never the raw VIN. Every occurrence of each placeholder is replaced, and
	// matching is case-sensitive.
	return EncryptionUtilsRSA.encodeString(vin, false).let {
		ssoURL.replace("[VIN]", it, false)
			.replace("[TOKEN_CVS]", idToken, false)
			.replace("[Mymark]", "mym-app", false)
	}.apply {
		// This return leaves getFormattedURL itself, so the function's result is the string chosen
		// here, not the receiver that apply would hand back.
		return if (inWebView) {
			this.replace("[Mymark]", "mym-app", false)
		} else {
			this
		}
	}
}

/**
 * App-level helpers bound to a Context (the Application when fetched from Koin): the app version,
 * the user's CGU validation date, and installing/launching other apps.
 * The CGU date is the user preference PARAM_CGU_VALIDATION_DATE_<country>, in epoch seconds, the
 * key UserRepositoryImpl reads.
 */
class AppUtils(private val context: Context) : KoinComponent {

    /**
     * Both sources are resolved lazily by Koin on first use, so a missing Koin definition fails
     * only when a CGU method is first called.
     */
    private val dbUserPreferenceDataSource: DBUserPreferenceDataSource by inject()
    private val resourcesDataSource: ResourcesDataSource by inject()

    val appVersion: String
        get() = try {
            // A null versionName and an unknown package both yield an empty string, so callers
            // never get null.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }

    /**
     * The key is rebuilt on every call, so a change of country reads and writes a different
     * preference.
     */
    private fun cguKey() = "PARAM_CGU_VALIDATION_DATE_" + resourcesDataSource.getCountry()

    fun getCGUValidated(): String? = dbUserPreferenceDataSource.getUserPreference(cguKey())

    fun setCGUValidated(date: Date) {
        // Milliseconds are cut down to whole seconds by integer division, for example 90500 ms is
        // stored as "90".
        dbUserPreferenceDataSource.updateUserPreference(cguKey(), (date.time / 1000).toString())
    }

    /**
     * Any stored non-empty text counts as validated; a null or empty preference means not
     * validated.
     */
    fun isCGUValidated(): Boolean = !getCGUValidated().isNullOrEmpty()

    fun isPackageInstalled(packageName: String): Boolean = try {
        // GET_ACTIVITIES only widens the returned info; being installed is shown by the call not
        // throwing NameNotFoundException.
        context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun isApplicationInstalled(packageName: String): Boolean = isPackageInstalled(packageName)

    fun launchApplicationByPackageName(packageName: String) {
        // When the package has no launcher activity the intent is null and nothing happens.
        context.packageManager.getLaunchIntentForPackage(packageName)?.let {
            it.addCategory(Intent.CATEGORY_LAUNCHER)
            // NEW_TASK is needed because the context may be the Application, and starting an
            // activity from a non-Activity context needs it.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(it)
        }
    }

    fun lauchPlayStoreForPackage(packageName: String) {
        try {
            // The web URL is tried first. If no app handles it, the market scheme is tried next.
            // If that also fails the call does nothing.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_BASE_URL + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: ActivityNotFoundException) {
                // no store app
            }
        }
    }

    fun launchOrInstallApp(packageName: String) {
        if (isPackageInstalled(packageName)) {
            launchApplicationByPackageName(packageName)
        } else {
            lauchPlayStoreForPackage(packageName)
        }
    }

    fun openAppNotificationSettings() {
        // EXTRA_APP_PACKAGE points the settings screen at this app's own notification page. No
        // ActivityNotFoundException is caught here.
        context.startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
