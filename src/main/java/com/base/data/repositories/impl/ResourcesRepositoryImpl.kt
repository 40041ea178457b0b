/*
 * Answers the domain layer's ResourcesRepository queries by forwarding each one to a single
 * ResourcesDataSource and returning its value unchanged. No method converts, defaults or caches
 * anything, so each call reads the data source afresh, and a value that changes there shows up on
 * the next call. The return types are String, Int, Long and Boolean, exactly as the data source
 * gives them. Nothing here orders calls or ties one value to another, so callers that need several
 * values make separate, independent calls.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.ResourcesDataSource
import com.base.domain.repository.ResourcesRepository

/**
 * The only state is the data source passed in at construction. Every override reads through it, so
 * thread safety and the meaning of each value rest with that source.
 */
class ResourcesRepositoryImpl(private val resourcesDataSource: ResourcesDataSource) : ResourcesRepository {

    /**
     * Looking up a name is left entirely to the data source. This layer adds no check, so an empty
     * or unknown name gets whatever answer the data source gives.
     */
    override fun getStringResourceByName(name: String): String {
        return resourcesDataSource.getStringResourceByName(name)
    }

    override fun getCurrentBrandName(): String {
        return resourcesDataSource.currentBrandName
    }

    /**
     * The three package getters differ only in which data source property they read. Nothing here
     * decides which of them applies at run time.
     */
    override fun getPackageDS(): String {
        return resourcesDataSource.packageDS
    }

    override fun getPackageOP(): String {
        return resourcesDataSource.packageOP
    }

    override fun getPackageVX(): String {
        return resourcesDataSource.packageVX
    }

    /**
     * The BTA pack strings come from four separate properties. A caller that combines them does so
     * itself, because this class never joins them.
     */
    override fun getConnectedServicesBTAPack(): String {
        return resourcesDataSource.connectedServicesBTAPack
    }

    override fun getConnectedVehicleStatusStandby1Text(): String {
         return resourcesDataSource.connectedVehicleStatusStandby1Text
    }

    override fun getConnectedServicesBTAPackMonitoring(): String {
        return resourcesDataSource.connectedServicesBTAPackMonitoring
    }

    override fun getConnectedServicesBTAPackMapping(): String {
        return resourcesDataSource.connectedServicesBTAPackMapping
    }

    override fun getConnectedServicesBTAPackTracking(): String {
        return resourcesDataSource.connectedServicesBTAPackTracking
    }

    /**
     * The title and the text are read by two separate calls. Nothing here guarantees that the two
     * belong together beyond coming from the same data source.
     */
    override fun getTripsIncompatibleAttachedFileTitle(): String {
        return resourcesDataSource.tripsIncompatibleAttachedFileTitle
    }

    override fun getTripsIncompatibleAttachedFileText(): String {
        return resourcesDataSource.tripsIncompatibleAttachedFileText
    }

    /**
     * The cache durations come back as a plain Int with no unit attached. This layer neither
     * clamps them nor checks for zero or negative values.
     */
    override fun getCacheBTATripsTime(): Int {
        return resourcesDataSource.cacheBTATripsTime
    }

    override fun getCacheBTAAlertsTime(): Int {
        return resourcesDataSource.cacheBTAAlertsTime
    }

    /**
     * The common error text is passed through as is. There is no fallback here if the data source
     * returns an empty string.
     */
    override fun getCommonError(): String {
        return resourcesDataSource.commonError
    }

    override fun getMigrationLinkFailTitle(): String {
        return resourcesDataSource.migrationLinkFailTitle
    }

    /**
     * The short time-unit labels are plain strings. Putting them next to a number is the caller's
     * work.
     */
    override fun getCommonTimeMonthShort(): String {
        return resourcesDataSource.commonTimeMonthShort
    }

    override fun getCommonTimeDayShort(): String {
        return resourcesDataSource.commonTimeDayShort
    }

    override fun getCommonTimeHourShort(): String {
        return resourcesDataSource.commonTimeHourShort
    }

    override fun getCommonTimeMinuteShort(): String {
        return resourcesDataSource.commonTimeMinuteShort
    }

    /**
     * Metric and imperial labels are exposed side by side. Choosing km or miles, and liters or
     * gallons, is left to callers.
     */
    override fun getCommonUnitsMetricsKm(): String {
        return resourcesDataSource.commonUnitsMetricsKm
    }

    override fun getCommonUnitsMetricsMiles(): String {
        return resourcesDataSource.commonUnitsMetricsMiles
    }

    override fun getCommonUnitsVolumeLiters(): String {
        return resourcesDataSource.commonUnitsVolumeLiters
    }

    override fun getCommonUnitsVolumeGallon(): String {
        return resourcesDataSource.commonUnitsVolumeGallon
    }

    override fun getCommonConsoL100(): String {
        return resourcesDataSource.commonConsoL100
    }

    override fun getCommonConsoKmL(): String {
        return resourcesDataSource.commonConsoKmL
    }

    override fun getCommonConsoMpg(): String {
        return resourcesDataSource.commonConsoMpg
    }

    override fun getCommonVolumeL(): String {
        return resourcesDataSource.commonVolumeL
    }

    override fun getCommonVolumeGal(): String {
        return resourcesDataSource.commonVolumeGal
    }

    override fun getCommonDistanceKm(): String {
        return resourcesDataSource.commonDistanceKm
    }

    override fun getCommonDistanceMi(): String {
        return resourcesDataSource.commonDistanceMi
    }

    /**
     * timeLimit is the only Long here. It passes through without conversion, so its unit is
     * whatever the data source uses.
     */
    override fun getTimeLimit(): Long {
        return resourcesDataSource.timeLimit
    }

    override fun isLogContactFormActivate(): Boolean {
        return resourcesDataSource.isLogContactFormActivate
    }

    /**
     * Both arguments are handed on in the same order and are already strings. Any formatting of
     * the amount or of the unit happens in the data source.
     */
    override fun getMaintenanceDistance(distance: String, unit: String): String {
        return resourcesDataSource.getMaintenanceDistance(distance, unit)
    }

    override fun getMaintenanceDuration(duration: String, unit: String): String {
        return resourcesDataSource.getMaintenanceDuration(duration, unit)
    }

    /**
     * The singular and plural variants are separate entry points. This method does not look at
     * duration to pick one, so matching the form to the count is the caller's job.
     */
    override fun getMaintenanceDurationSingular(duration: String): String {
        return resourcesDataSource.getMaintenanceDurationSingular(duration)
    }

    override fun getMaintenanceDurationPlural(duration: String): String {
        return resourcesDataSource.getMaintenanceDurationPlural(duration)
    }

    /**
     * From here most getters return an Int rather than text. The repository does not interpret
     * these numbers; what each one identifies is defined by the data source.
     */
    override fun getConnectedServicesCategoryLabel(): Int {
        return resourcesDataSource.connectedServicesCategoryLabel
    }

    override fun getAfterSalesServicesCategoryLabel(): Int {
        return resourcesDataSource.afterSalesServicesCategoryLabel
    }

    override fun getServicesContractPendingSubscription(): Int {
        return resourcesDataSource.servicesContractPendingSubscription
    }

    override fun getContractPendingColor(): Int {
        return resourcesDataSource.contractPendingColor
    }

    override fun getContractStatusPendingIdentification(): Int {
        return resourcesDataSource.contractStatusPendingIdentification
    }

    override fun getContractStatusActivationOngoing(): Int {
        return resourcesDataSource.contractStatusActivationOngoing
    }

    override fun getContractCancelledColor(): Int {
        return resourcesDataSource.contractCancelledColor
    }

    override fun getContractStatusActivate(): Int {
        return resourcesDataSource.contractStatusActivate
    }

    override fun getContractActivatedColor(): Int {
        return resourcesDataSource.contractActivatedColor
    }

    /**
     * The number in each of these method names is only part of the name. The method never uses it
     * and simply returns the Int held by the data source property.
     */
    override fun getContractPendingCancellationStatus105(): Int {
        return resourcesDataSource.contractPendingCancellationStatus105
    }

    override fun getContractCancelledStatus104(): Int {
        return resourcesDataSource.contractCancelledStatus104
    }

    override fun getContractExpiredStatus106(): Int {
        return resourcesDataSource.contractExpiredStatus106
    }

    override fun getContractPendingTerminationStatus109(): Int {
        return resourcesDataSource.contractPendingTerminationStatus109
    }

    override fun getContractTerminatedStatus108(): Int {
        return resourcesDataSource.contractTerminatedStatus108
    }

    override fun getContractFailedPaymentStatus110(): Int {
        return resourcesDataSource.contractFailedPaymentStatus110
    }

    override fun getContractPendingDeactivationStatus112(): Int {
        return resourcesDataSource.contractPendingDeactivationStatus112
    }

    override fun getContractDeactivatedStatus111(): Int {
        return resourcesDataSource.contractDeactivatedStatus111
    }

    override fun getCommonClose(): Int {
        return resourcesDataSource.commonClose
    }

    override fun getCommonLater(): Int {
        return resourcesDataSource.commonLater
    }

    override fun getCommonRefresh(): Int {
        return resourcesDataSource.commonRefresh
    }

    override fun getCommonMore(): Int {
        return resourcesDataSource.commonMore
    }

    override fun getBannerTutoAfterCarkey(): Int {
        return resourcesDataSource.bannerTutoAfterCarkey
    }

    override fun getBannerPendingOTABannerNoReason(): Int {
        return resourcesDataSource.bannerPendingOTABannerNoReason
    }

    override fun getContractPendingOTAInfo(): Int {
        return resourcesDataSource.contractPendingOTAInfo
    }

    override fun getBannerPendingOTAAvailable(): Int {
        return resourcesDataSource.bannerPendingOTAAvailable
    }

    override fun getBannerPendingOTANotAvailable(): Int {
        return resourcesDataSource.bannerPendingOTANotAvailable
    }

    /**
     * Unlike its neighbours, this getter calls a function on the data source instead of reading a
     * property. Whatever that function does therefore runs on every call.
     */
    override fun getLEVServiceName(): Int {
        return resourcesDataSource.getLEVServiceName()
    }

    /**
     * Step and Steps are two distinct properties. They are read independently, and nothing here
     * relates one to the other.
     */
    override fun getStrongAuthStep(): Int {
        return resourcesDataSource.strongAuthStep
    }

    override fun getStrongAuthSteps(): Int {
        return resourcesDataSource.strongAuthSteps
    }

    override fun getCommonPursue(): Int {
        return resourcesDataSource.commonPursue
    }

    override fun getBannerSDEnrolement(): Int {
        return resourcesDataSource.bannerSDEnrolement
    }

    override fun getStrongAuthEnrolment(): Int {
        return resourcesDataSource.strongAuthEnrolment
    }

    override fun getBannerStepleft(): Int {
        return resourcesDataSource.bannerStepleft
    }

    /**
     * trackingSourceGA is one of the few String values among these Int getters.
     */
    override fun getTrackingSourceGA(): String {
        return resourcesDataSource.trackingSourceGA
    }

    /**
     * The dealer locator values come in Sel and UnSel pairs. Choosing which value of a pair to use
     * is left to the caller.
     */
    override fun getDealerLocatorFavSele(): Int {
        return resourcesDataSource.dealerLocatorFavSele
    }

    override fun getDealerLocatorSel(): Int {
        return resourcesDataSource.dealerLocatorSel
    }

    override fun getDealerLocatorFavUnSel(): Int {
        return resourcesDataSource.dealerLocatorFavUnSel
    }

    override fun getDealerLocatorUnSel(): Int {
        return resourcesDataSource.dealerLocatorUnSel
    }

    override fun getDealerLocatorRiSel(): Int {
        return resourcesDataSource.dealerLocatorRiSel
    }

    override fun getDealerLocatorRiUnSel(): Int {
        return resourcesDataSource.dealerLocatorRiUnSel
    }

    override fun getDealerLocatorErcsSel(): Int {
        return resourcesDataSource.dealerLocatorErcsSel
    }

    override fun getDealerLocatorErcsUnSel(): Int {
        return resourcesDataSource.dealerLocatorErcsUnSel
    }

    override fun getStepsFirstStep(): Int {
        return resourcesDataSource.stepsFirstStep
    }

    override fun getConnectedServicesRemoteLevContinueActivation(): Int {
        return resourcesDataSource.connectedServicesRemoteLevContinueActivation
    }

    /**
     * getBrand returns an Int, while getMyBrand and getCurrentBrandName return strings. These read
     * three different data source properties, so nothing here makes them agree.
     */
    override fun getBrand(): Int {
        return resourcesDataSource.brand
    }

    override fun getServicesContractActiveSubscriptionWithError(): Int {
        return resourcesDataSource.servicesContractActiveSubscriptionWithError
    }

    override fun getMyBrand(): String {
        return resourcesDataSource.myBrand
    }

    /**
     * The site values are plain strings passed through. Their names, including getSiteFamilly,
     * must match the interface exactly, so renaming one only here would break the override.
     */
    override fun getSiteTypeLevel1(): String {
        return resourcesDataSource.siteTypeLevel1
    }

    override fun getSiteTypeLevel2(): String {
        return resourcesDataSource.siteTypeLevel2
    }

    override fun getSiteFamilly(): String {
        return resourcesDataSource.siteFamilly
    }

    override fun getSiteOwner(): String {
        return resourcesDataSource.siteOwner
    }

    override fun getSiteTarget(): String {
        return resourcesDataSource.siteTarget
    }
}
