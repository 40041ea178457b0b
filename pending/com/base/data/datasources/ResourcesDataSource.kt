package com.base.data.datasources

interface ResourcesDataSource {

    /**
     * Amount and unit arrive as strings, so any number formatting happens before this call.
     */
    fun getMaintenanceDuration(duration: String, unit: String): String
    /**
     * Singular and plural forms are separate methods, so the caller picks one from the count.
     */
    fun getMaintenanceDurationSingular(day: String): String
    fun getMaintenanceDurationPlural(days: String): String
    /**
     * Same pattern as getMaintenanceDuration: distance and unit are already strings.
     */
    fun getMaintenanceDistance(distance: String, unit: String): String
    /**
     * Int, while the last-update times in SharedPreferenceDataSource are Long.
     */
    val cacheBTATripsTime: Int
    val cacheBTAAlertsTime: Int
    val siteOwner: String
    val siteTarget: String
    val brand: Int
    /**
     * Distance, volume and consumption labels come in unit pairs; pick the one matching the user's
     * units.
     */
    val commonDistanceMi: String
    val commonDistanceKm: String
    val commonVolumeL: String
    val commonVolumeGal: String
    val commonConsoL100: String
    val commonConsoMpg: String
    val commonConsoKmL: String
    /**
     * Unit names, distinct from the short labels above.
     */
    val commonUnitsVolumeGallon: String
    val commonUnitsVolumeLiters: String
    val commonUnitsMetricsMiles: String
    val commonUnitsMetricsKm: String

    /////// Language Strings

    val commonError: String
    /**
     * These labels are Int, unlike commonError just above, so the value is not display text
     * itself.
     */
    val commonMore: Int
    val commonPursue: Int
    val commonLater: Int
    val commonClose: Int
    val commonRefresh: Int
    val commonErrorNoNetwork: String
    val commonTimeMinuteShort: String
    val commonTimeHourShort: String
    val commonTimeDayShort: String
    val commonTimeMonthShort: String

    /**
     *  MyBranD String
     **/
    val myBrand: String

    /**
     *  Current brand name String
     **/
    val currentBrandName: String

    /**
     *  siteFamilly String
     **/
    val siteFamilly: String
    val siteTypeLevel1: String
    val siteTypeLevel2: String

    /**
     *  packageDS String
     **/
    val packageDS: String

    /**
     *  packageVX String
     **/
    val packageVX: String

    /**
     *  packageOP String
     **/
    val packageOP: String

    /**
     *  tracking source GA String
     **/
    val trackingSourceGA: String

    fun getCountry(): String

    val migrationLinkFailTitle: String

    val certificate: String

    /**
     * Resolves an Int id to its text.
     */
    fun getStringFromResources(id: Int): String

    /**
     * Looks text up by name; the name is a plain String, so a misspelling is not caught at compile
     * time.
     */
    fun getStringResourceByName(name: String): String


    ////// Hive Brite
    val strongAuthEnrolment: Int
    val strongAuthStep: Int
    val strongAuthSteps: Int
    val stepsFirstStep: Int

    ////// DS Club

    val contractFailedPaymentStatus110: Int

    /**
     * Contract status entries, all Int like the one above.
     */
    val contractTerminatedStatus108: Int
    val contractPendingTerminationStatus109: Int
    val contractPendingCancellationStatus105: Int
    val contractCancelledStatus104: Int
    val contractPendingDeactivationStatus112: Int
    val contractDeactivatedStatus111: Int
    /**
     * Colour entries, separate from the status entries around them.
     */
    val contractActivatedColor: Int
    val contractPendingColor: Int
    val contractCancelledColor: Int
    val contractStatusActivationOngoing: Int
    val contractStatusActivate: Int
    val contractPendingOTAInfo: Int
    val servicesContractActiveSubscriptionWithError: Int
    val servicesContractPendingSubscription: Int
    val contractStatusPendingIdentification: Int
    val contractExpiredStatus106: Int
    //////// Tuto

    val timeLimit: Long

    //////// Services

    val connectedServicesBTAPack: String
    val connectedServicesBTAPackMonitoring: String
    val connectedServicesBTAPackTracking: String
    val connectedServicesBTAPackMapping: String
    val connectedServicesCategoryLabel: Int
    val connectedServicesRemoteLevContinueActivation: Int
    val afterSalesServicesCategoryLabel: Int

    /////// LeV

    fun getLEVServiceName(): Int

    /////// Connected Vehicle Status data

    val connectedVehicleStatusStandby1Text: String

    /////// Banner (gestion etats txt & color)

    val bannerPendingOTANotAvailable: Int

    val bannerPendingOTABannerNoReason: Int

    val bannerPendingOTAAvailable: Int

    val bannerTutoAfterCarkey: Int
    val bannerStepleft: Int

    val bannerSDEnrolement: Int

    /////// Dealer Locator

    val dealerLocatorUnSel: Int

    val dealerLocatorSel: Int

    val dealerLocatorFavUnSel: Int

    val dealerLocatorFavSele: Int

    val dealerLocatorRiUnSel: Int

    val dealerLocatorRiSel: Int

    val dealerLocatorErcsUnSel: Int

    val dealerLocatorErcsSel: Int

    /////// Trips

    val tripsIncompatibleAttachedFileTitle: String
    val tripsIncompatibleAttachedFileText: String

    /**
     * Boolean switch mixed in with the text entries.
     */
    val isLogContactFormActivate: Boolean

}
