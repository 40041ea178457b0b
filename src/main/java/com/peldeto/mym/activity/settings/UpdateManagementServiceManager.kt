package com.peldeto.mym.activity.settings

import android.content.Context
import android.os.Build
import com.peldeto.bouser.mym.bo.ManagementUpdateValues
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.utilities.SharedPreferencesHelper
import java.sql.Timestamp
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Holds the update rules. Dates in ManagementUpdateValues are read as seconds, because getDate
 * multiplies them by 1000.
 */
class UpdateManagementServiceManager(
    var context: Context,
    var managementUpdate: ManagementUpdateValues
) {

    companion object {
        @Volatile private var sInstance: UpdateManagementServiceManager? = null

        @JvmStatic
        fun getInstance(
            context: Context,
            managementUpdate: ManagementUpdateValues
        ): UpdateManagementServiceManager? {
            // Double-checked creation. Later calls return the first instance and ignore the
            // context and managementUpdate they pass.
            if (sInstance == null) {
                synchronized(UpdateManagementServiceManager::class.java) {
                    if (sInstance == null) {
                        sInstance = UpdateManagementServiceManager(
                            context,
                            managementUpdate
                        )
                    }
                }
            }

            return sInstance
        }
    }


    /**
     * Check if we can show popup for OSObsolete or MyMObsolete
     * @return true if can show
     */
    fun checkCounterShowUpdateManagementDialog(obsoleteType: String): Boolean {
        var result = false

        var diffDays = 0L

        if (obsoleteType.equals("os_obsolete", true)) {
            var dateShownOS =
                SharedPreferencesHelper.getInstance(context).updateManagementDateShownOS
            if (dateShownOS != 0L) {
                Date().time = dateShownOS

                // The absolute gap is truncated to whole days, so 15 days and 23 hours counts as
                // 15.
                var diff = Math.abs(dateShownOS - Date().time)
                diffDays = TimeUnit.MILLISECONDS.toDays(diff)
            }

            // True when never shown (0) or when the whole-day gap is 15 or more.
            result = (diffDays >= 15L) || dateShownOS == 0L


        } else if (obsoleteType.equals("mym_obsolete", true)) {

            var dateShownMYM =
                SharedPreferencesHelper.getInstance(context).updateManagementDateShownMYM
            if (dateShownMYM != 0L) {
                Date().time = dateShownMYM

                var diff = Math.abs(dateShownMYM - Date().time)
                diffDays = TimeUnit.MILLISECONDS.toDays(diff)
            }

            // Shown when never shown, at exactly 4 whole days, or once the counter equals 6.
            result = (SharedPreferencesHelper.getInstance(context).updateManagementMessageCounterMYM
                    == 6) || (diffDays == 4L) || dateShownMYM == 0L
            // Each call that returns false for "mym_obsolete" increments the counter, so this
            // check changes state. A type matching neither string returns false and writes
            // nothing.
            if (!result) {
                SharedPreferencesHelper.getInstance(context).updateManagementMessageCounterMYM =
                    SharedPreferencesHelper.getInstance(context).updateManagementMessageCounterMYM + 1
            }
        }

        return result
    }


    /**
     * Convert a timestamp to a date
     * @return date from timestamp
     */

    private fun getDate(milliSeconds: Long): Date? {
        // Formatting and parsing with this pattern drops seconds and milliseconds, e.g.
        // 12:05:59.500 becomes 12:05:00, in the default time zone and locale.
        val sdf = SimpleDateFormat("dd/MM/yyyy hh:mm a")
        // The input is in seconds: 1_500 becomes 1_500_000 ms.
        val timestamp = Timestamp(milliSeconds * 1000)
        var date: Date? = Date(timestamp.time)
        var dateString = sdf.format(date)
        try {
            date = sdf.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return date
    }

    /**
     * Check if the date of new release is passed
     * @return true if date is passed
     */
    private fun isNRDatePassed(startDateNR: Long): Boolean {
        return Date().after(getDate(startDateNR))
    }

    /**
     * Check if the date End Certif is passed
     * @return true if date End Certif passed
     */
    private fun isCertifDatePassed(endDateCertif: Long?): Boolean {
        return endDateCertif?.let {
            Date().after(getDate(it))
        } ?: false

    }

    /**
     * Check if the App version of the user is greater than the App version minimum
     * @return true if the current version of the app is greater than versionMin
     */
    private fun isMYMVersionUserSupported(mymVersionMin: String): Boolean {
        // Compares each dot-separated part as a number. Equal versions return false.
        return compareVersions("1.36.0", mymVersionMin) > 0
    }

    private fun compareVersions(a: String, b: String): Int {
        val pa = a.split(".")
        val pb = b.split(".")
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val x = pa.getOrElse(i) { "0" }
            val y = pb.getOrElse(i) { "0" }
            val nx = x.toIntOrNull()
            val ny = y.toIntOrNull()
            val c = if (nx != null && ny != null) nx.compareTo(ny) else x.compareTo(y)
            if (c != 0) return c
        }
        return 0
    }

    /**
     * Check if the android version of the user is greater than the android version minimum
     * @return true if the current android version of user is greater than versionMin
     */
    private fun isOSVersionUserSupported(osVersionMin: String): Boolean {
        try {
            // "11.0.3" becomes "11.0", then 11.0. A release without a dot, such as "13", is used
            // whole. The test is strictly greater, so equal versions give false.
            return ((Build.VERSION.RELEASE).substringBeforeLast(".")).toDouble() > osVersionMin.toDouble()
        } catch (e: Exception) {
            MyMLogger.e(e, "Could not convert buildVersion")
        }

        // Reached only when either value fails to parse. That counts as supported, so the OS-based
        // mandatory checks stay false.
        return true
    }

    /**
     * Check if the date of new release is not passed and is at most 10 days away
     * @return true if new release date is at most 10 days away
     */
    private fun isDateNRLess10Days(startDateNR: Long): Boolean {
        // A release date already passed yields -1, which is outside the accepted range.
        val diff = if (!isNRDatePassed(startDateNR)) {
            val endDate = getDate(startDateNR)
            endDate?.let {
                // Days truncate toward zero, so 10 days and 20 hours away gives 10 and still
                // counts.
                TimeUnit.MILLISECONDS.toDays(it.time - Calendar.getInstance().timeInMillis)
            } ?: kotlin.run {
                -1L
            }
        } else {
            -1L
        }
        // Inclusive at both ends: from 0 (under a day away) to 10.
        return diff in 0..10
    }

    /**
     * Check if the new release is available
     * @return true if new release is available
     */
    private fun isNRAvailable(mymVersionOnline: String): Boolean {
        // Same part-by-part comparison as above: true only when the online version is newer than
        // the built-in one.
        return compareVersions("1.36.0", mymVersionOnline) < 0
    }

    /**
     * Check if the endDateCertif is passed
     * @return true if the endDateCertif is set and passed
     */
    fun isMandatoryUpdateCertifObsolete(): Boolean {
        // With no end date the certificate is never treated as obsolete.
        return managementUpdate.endDateCertif?.let {
            isCertifDatePassed(it)
        } ?: false
    }

    /**
     * Check if the new release date is passed, the endDateCertif is passed
     * and the android version of the user is not greater than the OS version minimum
     * @return true if all these conditions are met
     */
    fun isMandatoryUpdateCertifandOSObsolete(): Boolean {

        val startDateNR = managementUpdate.startDateNR

        return isNRDatePassed(startDateNR) && isMandatoryUpdateCertifObsolete() && !isOSVersionUserSupported(
            managementUpdate.osVersionMin
        )
    }

    /**
     * Check if the endDateCertif is passed, the new release date is passed
     * and the APP version of the user is not greater than the APP version minimum
     * @return true if all these conditions are met
     */
    fun isMandatoryUpdateCertifandMYMObsolete(): Boolean {
        // The certificate check runs first. The release date and version are read only once it has
        // passed.
        if (isMandatoryUpdateCertifObsolete()) {
            val startDateNR = managementUpdate.startDateNR
            return isNRDatePassed(startDateNR) && !isMYMVersionUserSupported(
                managementUpdate.mymVersionMin
            )
        } else {

            return false
        }
    }

    /**
     * Check if the new release date is passed
     * and the APP version of the user is not greater than the APP version minimum
     * @return true if both conditions are met
     */
    fun isMandatoryUpdateMymObsolete(): Boolean {
        val startDateNR = managementUpdate.startDateNR
        return isNRDatePassed(startDateNR) && !isMYMVersionUserSupported(managementUpdate.mymVersionMin)
    }

    /**
     * Check if the android version of the user is not greater than the android version minimum
     * And the APP update is mandatory
     * @return true if both conditions are met
     */
    fun isMandatoryUpdateOSMymObsolete(): Boolean {
        if (isMandatoryUpdateMymObsolete()) {
            return !isOSVersionUserSupported(managementUpdate.osVersionMin)
        } else {
            return false
        }
    }

    /**
     * Check if the date of new release is at most 10 days away
     * And the APP version of the user is not greater than the APP version minimum
     * @return true if both conditions are met
     */
    fun isInformativeUpdateMymObsolete(): Boolean {
        val startDateNR = managementUpdate.startDateNR
        return isDateNRLess10Days(startDateNR) && !isMYMVersionUserSupported(managementUpdate.mymVersionMin)
    }

    /**
     * Check if the new release date is passed
     * and the android version of the user is not greater than the android version minimum
     * @return true if both conditions are met
     */
    fun isInformativeUpdateOSObsolete(): Boolean {
        val startDateNR = managementUpdate.startDateNR
        return isNRDatePassed(startDateNR) && !isOSVersionUserSupported(managementUpdate.osVersionMin)
    }

    /**
     * Check if the new release date is passed, android version and APP version of the user
     * are greater than the android version and APP version minimum
     * And new Release is available
     * @return true if all these conditions are met
     */
    fun isInformativeUpdateNewRelease(): Boolean {
        val startDateNR = managementUpdate.startDateNR
        // Needs the release date passed, both minimums met and a newer online version. An
        // osVersionMin that fails to parse counts as met.
        return isNRDatePassed(startDateNR) && isMYMVersionUserSupported(managementUpdate.mymVersionMin) && isOSVersionUserSupported(
            managementUpdate.osVersionMin
        ) && isNRAvailable(
            managementUpdate.mymVersionOnline
        )
    }

    /**
     * Reset the date and count of displaying os version or mym version obsolete
     */
    fun resetSharedPreferencesObsolete(obsoleteType: String) {

        // Runs the counter check again, so a false result here also increments the MYM counter.
        if (checkCounterShowUpdateManagementDialog(obsoleteType)) {
            // Every type other than "os_obsolete" falls into the MYM branch, but only after a true
            // check, which unknown types never produce.
            if (obsoleteType.equals("os_obsolete", true)) {
                SharedPreferencesHelper.getInstance(context)
                    .setUpdateManagementDateShownOS(Date())
            } else {
                SharedPreferencesHelper.getInstance(context)
                    .setUpdateManagementDateShownMYM(
                    Date())
                // The counter restarts at 1 together with the new shown date.
                SharedPreferencesHelper.getInstance(context)
                    .updateManagementMessageCounterMYM =
                    1
            }
        }

    }
}
