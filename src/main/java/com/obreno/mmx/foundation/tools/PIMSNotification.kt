/*
 * Defines a closed set of named notifications, grouped by the resource they concern. Each group
 * has marker objects for states such as needed, available or refresh needed, and data classes that
 * carry an optional PIMSError for failures. Every notification holds a string name. The companion
 * finds the object notifications by reflection over the nested groups and turns a name back into
 * its instance, falling back to Unknown. Name lookup covers only singleton objects, so failure and
 * push notifications cannot be rebuilt from a name.
 */
package com.obreno.mmx.foundation.tools

import com.obreno.mmx.foundation.monitoring.PIMSError

/**
 * name is the lookup key for valueOf. In the shown code every name is distinct, which matters
 * because valueOf returns the first case-insensitive match.
 */
sealed class PIMSNotification(val name: String) {

    /**
     * Only the objects print their name through this override. The data classes get a generated
     * toString, such as DownloadFailed(error=null), because this override is not final.
     */
    override fun toString() = name

    sealed class CVSToken(name: String) : PIMSNotification(name) {
        object Needed : CVSToken("PIMSNotification.CVSTokenNeeded")
        object Available : CVSToken("PIMSNotification.CVSTokenAvailable")
        object RefreshNeeded : CVSToken("PIMSNotification.CVSTokenRefreshNeeded")
        /**
         * As a data class, this compares by its error rather than by name. Its objectInstance is
         * null, which keeps it out of values() and valueOf, so
         * valueOf("PIMSNotification.CVSTokenDownloadFailed") gives Unknown.
         */
        data class DownloadFailed(val error: PIMSError? = null) : CVSToken("PIMSNotification.CVSTokenDownloadFailed")
    }

    sealed class CEATokenV1(name: String) : PIMSNotification(name) {
        object Needed : CEATokenV1("PIMSNotification.CEAV1TokenNeeded")
        object Available : CEATokenV1("PIMSNotification.CEAV1TokenAvailable")
        data class DownloadFailed(val error: PIMSError? = null) : CEATokenV1("PIMSNotification.CEAV1TokenDownloadFailed")
    }

    sealed class CEATokenV2(name: String) : PIMSNotification(name) {
        object Needed : CEATokenV2("PIMSNotification.CEAV2TokenNeeded")

        object Available : CEATokenV2("PIMSNotification.CEAV2TokenAvailable")
        data class DownloadFailed(val error: PIMSError? = null) : CEATokenV2("PIMSNotification.CEAV2TokenDownloadFailed")
    }

    sealed class OTPToken(name: String) : PIMSNotification(name) {
        object Needed : OTPToken("PIMSNotification.OTPTokenNeeded")
        object Available : OTPToken("PIMSNotification.OTPTokenAvailable")
        data class DownloadFailed(val error: PIMSError? = null) : OTPToken("PIMSNotification.OTPTokenDownloadFailed")
    }

    sealed class RCZToken(name: String) : PIMSNotification(name) {
        object Needed : RCZToken("PIMSNotification.RCZTokenNeeded")
        object Available : RCZToken("PIMSNotification.RCZTokenAvailable")
        object RefreshNeeded : RCZToken("PIMSNotification.RCZTokenRefreshNeeded")
        data class DownloadFailed(val error: PIMSError? = null) : RCZToken("PIMSNotification.RCZTokenDownloadFailed")
    }

    sealed class IDToken(name: String) : PIMSNotification(name) {
        object Needed : IDToken("PIMSNotification.IDTokenNeeded")
        object Available : IDToken("PIMSNotification.IDTokenAvailable")
        object RefreshNeeded : IDToken("PIMSNotification.IDTokenRefreshNeeded")
        data class DownloadFailed(val error: PIMSError? = null) : IDToken("PIMSNotification.IDTokenDownloadFailed")
    }

    sealed class CustomerID(name: String) : PIMSNotification(name) {
        object Needed : CustomerID("PIMSNotification.CustomerIDNeeded")
        object Available : CustomerID("PIMSNotification.CustomerIDAvailable")
        data class DownloadFailed(val error: PIMSError? = null) : CustomerID("PIMSNotification.CustomerIDDownloadFailed")
    }

    sealed class DeviceActivation(name: String) : PIMSNotification(name) {
        object Needed : DeviceActivation("PIMSNotification.DeviceActivationNeeded")
        object Available : DeviceActivation("PIMSNotification.DeviceActivationAvailable")
        object NotAvailable : DeviceActivation("PIMSNotification.DeviceActivationNotAvailable")
        data class Failed(val error: PIMSError? = null) : DeviceActivation("PIMSNotification.DeviceActivationFailed")
    }

    sealed class TrustPhoneNumber(name: String) : PIMSNotification(name) {
        object Needed : TrustPhoneNumber("PIMSNotification.TrustPhoneNumberNeeded")
        object Available : TrustPhoneNumber("PIMSNotification.TrustPhoneNumberAvailable")
        object NotAvailable : TrustPhoneNumber("PIMSNotification.TrustPhoneNumberNotAvailable")
        data class Failed(val error: PIMSError? = null) : TrustPhoneNumber("PIMSNotification.TrustPhoneNumberFailed")
    }

    sealed class UserSession(name: String) : PIMSNotification(name) {
        object Available : UserSession("PIMSNotification.UserSessionAvailable")
        object Unavailable : UserSession("PIMSNotification.UserSessionUnavailable")
    }

    /**
     * This sits directly under PIMSNotification rather than inside a sealed group, so the
     * reflection in the companion never reaches it.
     */
    data class RemotePushNotificationReceived(val data: Map<String,Any>) : PIMSNotification("PIMSNotification.RemotePushNotificationReceived")

    sealed class Connectivity(name: String) : PIMSNotification(name) {
        object Available : Connectivity("PIMSNotification.ConnectivityAvailable")
        object NotAvailable : Connectivity("PIMSNotification.ConnectivityNotAvailable")
    }

    /**
     * Also nested directly and not sealed, so it is absent from values(). valueOf still returns it
     * as the fallback for any name with no match, including "Unknown".
     */
    object Unknown : PIMSNotification("Unknown")

    /**
     * These members use Kotlin reflection, so they need the kotlin-reflect library at run time.
     */
    companion object {
        /**
         * Returns the set of all the object values
         *
         * @return The set of values
         */
        fun values(): Set<PIMSNotification> = map.toSet()

        /**
         * Returns the PIMSNotification instance matching the specified name
         *
         * @param value The name used to create the PIMSNotification
         * @return The PIMSNotification instance matching the specified value, or Unknown
         */
        fun valueOf(value: String): PIMSNotification = map.find { value.equals(it.name, ignoreCase = true) } ?: Unknown

        /**
         * Object instances of the sealed subclasses of the nested PIMSNotification classes
         */
        private val map by lazy {
            // Walks each nested class, including the companion and the directly nested
            // notifications, whose sealed subclass lists are empty. It collects the subclasses of
            // each sealed group and keeps only singleton objects, since objectInstance is null for
            // data classes and filterIsInstance drops the nulls. The lazy value is a Sequence, so
            // these steps run again each time values() or valueOf iterates it.
            PIMSNotification::class.nestedClasses.asSequence()
                .map { it.sealedSubclasses }
                .flatten()
                .map { it.objectInstance }
                .filterIsInstance<PIMSNotification>()
        }
    }
}
