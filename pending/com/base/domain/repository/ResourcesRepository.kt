package com.base.domain.repository

/**
 * Members mix Int and String values, and commonError is the only nullable one.
 * getStringResourceByName looks a String up by name instead of through a fixed member.
 */
interface ResourcesRepository {

    //Error
    val commonError: String?

    //common
    val commonClose: Int
    val commonLater: Int
    val commonMore: Int
    val commonPursue: Int
    val commonRefresh: Int

    //steps
    val stepsFirstStep: Int

    //connectedServices
    val LEVServiceName: Int

    // Contract Status

    val contractActivatedColor: Int
    val contractStatusActivate: Int
    val contractPendingColor: Int
    val contractStatusActivationOngoing: Int
    val contractStatusPendingIdentification: Int
    val contractPendingOTAInfo: Int
    val contractCancelledColor: Int
    /**
     * The numeric suffixes are part of the member names; each status has its own member.
     */
    val contractTerminatedStatus108: Int
    val contractExpiredStatus106: Int
    val contractCancelledStatus104: Int
    val contractPendingCancellationStatus105: Int
    val contractPendingTerminationStatus109: Int
    val contractFailedPaymentStatus110: Int
    val contractDeactivatedStatus111: Int
    val contractPendingDeactivationStatus112: Int

    val strongAuthStep: Int
    val strongAuthSteps: Int
    val strongAuthEnrolment: Int

    val connectedServicesRemoteLevContinueActivation: Int

    val afterSalesServicesCategoryLabel: Int
    val connectedServicesCategoryLabel: Int



    // Competition
    val siteTypeLevel1: String
    val siteTypeLevel2: String
    val packageOP: String
    val packageVX: String
    val packageDS: String
    val siteOwner: String
    val siteTarget: String
    val siteFamilly: String

    /**
     * The singular and plural variants both take the duration as a string, so the caller picks the
     * form to match the count.
     */
    fun getMaintenanceDurationPlural(duration: String): String
    fun getMaintenanceDurationSingular(duration: String): String

    val myBrand: String
    fun getStringResourceByName(name: String): String

    // Brand Index
    val brand: Int

    /**
     * Distance and duration take the value and unit as separate strings, leaving the caller to
     * pass the unit.
     */
    fun getMaintenanceDistance(distance: String, unit: String): String

    fun getMaintenanceDuration(duration: String, unit: String): String


    // Dealer Locator

    val dealerLocatorSel: Int

    val dealerLocatorUnSel: Int

    val dealerLocatorFavSele: Int

    val dealerLocatorFavUnSel: Int

    val dealerLocatorRiSel: Int

    val dealerLocatorRiUnSel: Int

    val dealerLocatorErcsSel: Int

    val dealerLocatorErcsUnSel: Int


    // Connected Service

    val servicesContractPendingSubscription: Int

    val servicesContractActiveSubscriptionWithError: Int

    val trackingSourceGA: String

    //TNd
    val cacheBTATripsTime: Int
    /**
     * Both cache times are Int while timeLimit below is Long; convert before comparing or
     * combining them.
     */
    val cacheBTAAlertsTime: Int

    //UNIT
    val commonUnitsMetricsKm: String

    val commonUnitsMetricsMiles: String

    val commonUnitsVolumeLiters: String

    val commonUnitsVolumeGallon: String

    val commonVolumeGal: String

    val commonVolumeL: String

    val commonDistanceKm: String

    val commonDistanceMi: String

    val commonConsoKmL: String

    val commonConsoL100: String

    val commonConsoMpg: String

    val commonTimeMinuteShort: String

    val commonTimeHourShort: String

    val commonTimeDayShort: String

    val commonTimeMonthShort: String

    val connectedVehicleStatusStandby1Text: String

    val bannerPendingOTAAvailable: Int

    val bannerPendingOTANotAvailable: Int

    val bannerPendingOTABannerNoReason: Int

    val bannerStepleft: Int

    val bannerTutoAfterCarkey: Int

    val bannerSDEnrolement: Int


    /**
     * This is the only Boolean member, so it switches behaviour rather than supplying display
     * text.
     */
    val isLogContactFormActivate: Boolean

    //BTA
    val connectedServicesBTAPack: String
    val connectedServicesBTAPackTracking: String
    val connectedServicesBTAPackMonitoring: String
    val connectedServicesBTAPackMapping: String


    /**
     * Long, unlike the Int cache times above; arithmetic mixing them needs an explicit conversion.
     */
    val timeLimit: Long

    val currentBrandName: String

    val tripsIncompatibleAttachedFileTitle: String

    val tripsIncompatibleAttachedFileText: String

    val migrationLinkFailTitle: String
}
