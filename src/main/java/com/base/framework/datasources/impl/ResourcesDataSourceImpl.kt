/*
 * Gives the data layer one object for reading this app's Android resources. Text, integers,
 * booleans, colors and the locale country are resolved on the spot, while the methods near the end
 * hand back raw R.string or R.drawable IDs for the caller to resolve later. Each text lookup goes
 * either through the plain context or through the context returned by toCultureContext(), chosen
 * per method. Name-based lookups are passed on to UIUtils. The class keeps no state beyond its two
 * injected collaborators, so its methods can be called in any order.
 */
package com.base.framework.datasources.impl

import android.content.Context
import androidx.core.content.ContextCompat
import com.base.data.datasources.ResourcesDataSource
import com.base.utils.UIUtils
import com.base.utils.toCultureContext
import com.peldeto.mym.R

class ResourcesDataSourceImpl(
    private val context: Context,
    private val uiUtils: UIUtils
) : ResourcesDataSource {

    /**
     * Looks a resource up by its string name rather than a compiled ID; the lookup and its null
     * case belong to UIUtils, so callers must handle a null result.
     */
    override fun getStringResourceByName(name: String): String? {
        return uiUtils.getStringResourceByName(name)
    }

    /**
     * The brand name, the three app-ID strings and the other configuration values are read through
     * the plain context, unlike the user-facing texts below, which go through toCultureContext().
     */
    override fun getCurrentBrandName(): String = context.getString(R.string.brand_name)

    override fun getPackageDS(): String = context.getString(R.string.MyDS_AppID)

    override fun getPackageOP(): String = context.getString(R.string.MyOP_AppID)

    override fun getPackageVX(): String = context.getString(R.string.MyVX_AppID)

    /**
     * toCultureContext() is called again on every lookup and nothing is cached here, so each
     * result follows whatever context that extension returns at the moment of the call.
     */
    override fun getConnectedServicesBTAPack(): String {
        return context.toCultureContext().getString(R.string.ConnectedServices_BTA_Pack)
    }


    override fun getConnectedVehicleStatusStandby1Text(): String {
        return context.toCultureContext().getString(R.string.ConnectedVehicle_Status_Standby_1_Text)
    }

    override fun getConnectedServicesBTAPackMonitoring(): String {
        return context.toCultureContext()
            .getString(R.string.ConnectedServices_BTA_Pack_Monitoring)
    }

    override fun getConnectedServicesBTAPackMapping(): String {
        return context.toCultureContext()
            .getString(R.string.ConnectedServices_BTA_Pack_Mapping)
    }

    override fun getConnectedServicesBTAPackTracking(): String {
        return context.toCultureContext()
            .getString(R.string.ConnectedServices_BTA_Pack_Tracking)
    }

    override fun getTripsIncompatibleAttachedFileTitle(): String {
        return context.toCultureContext()
            .getString(R.string.Trips_Incompatible_AttachedFile_Title)
    }

    override fun getTripsIncompatibleAttachedFileText(): String {
        return context.toCultureContext()
            .getString(R.string.Trips_Incompatible_AttachedFile_Text)
    }

    /**
     * Cache durations come straight from integer resources; nothing here converts them, so their
     * unit is whatever the consumer assumes.
     */
    override fun getCacheBTATripsTime(): Int {
        return context.resources.getInteger(R.integer.cache_bta_trips)
    }

    override fun getCacheBTAAlertsTime(): Int {
        return context.resources.getInteger(R.integer.cache_bta_alerts)
    }

    override fun getCommonError(): String {
        return context.toCultureContext().getString(R.string.Common_Error)
    }

    override fun getCommonErrorNoNetwork(): String {
        return context.toCultureContext().getString(R.string.Common_Error_NoNetwork)
    }

    override fun getMigrationLinkFailTitle(): String {
        return context.toCultureContext().getString(R.string.MigrationLink_Fail_Title)
    }

    /**
     * Short labels for month, day, hour and minute; the long day labels used by the
     * maintenance-duration methods are separate resources.
     */
    override fun getCommonTimeMonthShort(): String {
        return context.toCultureContext().getString(R.string.Common_Time_Month_Short)
    }

    override fun getCommonTimeDayShort(): String {
        return context.toCultureContext().getString(R.string.Common_Time_Day_Short)
    }

    override fun getCommonTimeHourShort(): String {
        return context.toCultureContext().getString(R.string.Common_Time_Hour_Short)
    }

    override fun getCommonTimeMinuteShort(): String {
        return context.toCultureContext().getString(R.string.Common_Time_Minute_Short)
    }

    /**
     * Unit labels come in metric and imperial pairs (km/miles, liters/gallon, L/100 or km/L versus
     * mpg); no setting is read here, so picking one of each pair is the caller's job.
     */
    override fun getCommonUnitsMetricsKm(): String {
        return context.toCultureContext().getString(R.string.Common_Units_Metrics_Km)
    }

    override fun getCommonUnitsMetricsMiles(): String {
        return context.toCultureContext().getString(R.string.Common_Units_Metrics_Miles)
    }

    override fun getCommonUnitsVolumeLiters(): String {
        return context.toCultureContext().getString(R.string.Common_Units_Volume_Liters)
    }

    override fun getCommonUnitsVolumeGallon(): String {
        return context.toCultureContext().getString(R.string.Common_Units_Volume_Gallon)
    }

    override fun getCommonConsoL100(): String {
        return context.toCultureContext().getString(R.string.Common_Conso_L100)
    }

    override fun getCommonConsoKmL(): String {
        return context.toCultureContext().getString(R.string.Common_Conso_KmL)
    }

    override fun getCommonConsoMpg(): String {
        return context.toCultureContext().getString(R.string.Common_Conso_Mpg)
    }

    override fun getCommonVolumeL(): String {
        return context.toCultureContext().getString(R.string.Common_Volume_L)
    }

    override fun getCommonVolumeGal(): String {
        return context.toCultureContext().getString(R.string.Common_Volume_Gal)
    }

    override fun getCommonDistanceKm(): String {
        return context.toCultureContext().getString(R.string.Common_Distance_Km)
    }

    override fun getCommonDistanceMi(): String {
        return context.toCultureContext().getString(R.string.Common_Distance_Mi)
    }

    /**
     * Resolves any string ID through the plain context, so it is one way to turn the IDs returned
     * further down into text, and text obtained this way skips toCultureContext(). An unknown ID
     * throws Resources.NotFoundException instead of falling back.
     */
    override fun getStringFromResources(id: Int): String {
        return context.getString(id)
    }

    /**
     * Widens the Int resource to Long; the widening cannot overflow, and the value stays within
     * Int range.
     */
    override fun getTimeLimit(): Long {
        return context.resources.getInteger(R.integer.cache_maintenance).toLong()
    }

    /**
     * Returns the certificate's file name as stored in resources, not the certificate's content.
     */
    override fun getCertificate(): String {
        return context.getString(R.string.certificate_file_name)
    }

    /**
     * A boolean resource works as a switch fixed in the compiled resources; it cannot be toggled
     * at runtime from here.
     */
    override fun isLogContactFormActivate(): Boolean {
        return context.resources.getBoolean(R.bool.activate_logs_contact_form)
    }

    /**
     * Fills the Maintenance_Distance format with distance first and unit second. Both arguments
     * are already strings, so number formatting is the caller's job: passing "15 000" and "km"
     * puts exactly those texts into the placeholders.
     */
    override fun getMaintenanceDistance(distance: String, unit: String): String {
        return context.toCultureContext().resources.getString(R.string.Maintenance_Distance, distance, unit)
    }

    override fun getMaintenanceDuration(duration: String, unit: String): String {
        return context.toCultureContext().resources.getString(R.string.Maintenance_Duration, duration, unit)
    }

    /**
     * Reuses the Maintenance_Duration template with the singular long day label as its unit. For
     * example, day = "1" fills the first placeholder with "1" and the second with the
     * Common_Time_Day_Long text; no count check is made, so choosing singular or plural is up to
     * the caller.
     */
    override fun getMaintenanceDurationSingular(day: String): String {
        return context.toCultureContext().resources.getString(R.string.Maintenance_Duration,day
                                      , context.toCultureContext().resources.getString(R.string.Common_Time_Day_Long))

    }

    /**
     * Uses the same template as the singular form but with the plural day label; passing "1" here
     * still gives the plural wording.
     */
    override fun getMaintenanceDurationPlural(days: String): String {
        return context.toCultureContext().resources.getString(R.string.Maintenance_Duration, days,
                                      context.toCultureContext().resources.getString(R.string.Common_Time_Day_Long_Plural))
    }

    /**
     * ContextCompat.getColor returns the color as an ARGB Int and applies the context's theme
     * where the platform supports it; all three contract colors use the plain context.
     */
    override fun getContractPendingColor(): Int {
        return ContextCompat.getColor(context, R.color.ConnectedServicesContractPending)
    }

    override fun getContractCancelledColor(): Int {
        return ContextCompat.getColor(context, R.color.ConnectedServicesContractCancelled)
    }

    override fun getContractActivatedColor(): Int {
        return ContextCompat.getColor(context, R.color.ConnectedServicesContractActivated)
    }

    /**
     * Read through context.resources directly, so like the site values below it bypasses
     * toCultureContext().
     */
    override fun getTrackingSourceGA(): String {
        return context.resources.getString(R.string.tracking_source_ga_subscription_sams)
    }

    /**
     * Returns the country code of the plain context's configuration locale, for example "FR" for
     * fr_FR; it can be empty when that locale carries no country.
     */
    override fun getCountry(): String {
        return context.resources.configuration.locale.country
    }

    /**
     * getMyBrand returns the MyBrand text, while getBrand further down returns the ID of the same
     * resource.
     */
    override fun getMyBrand(): String {
        return context.getString(R.string.MyBrand)
    }

    override fun getSiteTypeLevel1(): String {
        return context.getString(R.string.site_type_level1)
    }

    override fun getSiteTypeLevel2(): String {
        return context.getString(R.string.site_type_level2)
    }

    override fun getSiteFamilly(): String {
        return context.getString(R.string.site_familly)
    }

    override fun getSiteOwner(): String {
        return context.getString(R.string.site_owner)
    }

    override fun getSiteTarget(): String {
        return context.getString(R.string.site_target)
    }

    /**
     * From here on, methods return compiled resource IDs instead of text. Nothing is resolved
     * until the caller passes the ID to a Context or to getStringFromResources, which lets the
     * caller choose the context used for the lookup.
     */
    override fun getAfterSalesServicesCategoryLabel(): Int {
        return R.string.Aftersales_Services_Category_Label
    }

    override fun getBannerPendingOTAAvailable(): Int {
        return R.string.ConnectedServices_Contract_PendingOTA_Home_Available
    }

    override fun getBannerPendingOTABannerNoReason(): Int {
        return R.string.Mobile_ConnectedServices_Contract_PendingOTA_Banner_NoReason
    }

    override fun getBannerPendingOTANotAvailable(): Int {
        return R.string.ConnectedServices_Contract_PendingOTA_Home_None
    }

    override fun getBannerSDEnrolement(): Int {
        return R.string.MediumAuth_SafetyCode_DeviceEnrolement_Banner
    }

    override fun getBannerStepleft(): Int {
        return R.string.MediumAuth_Banner_StepsLeft
    }

    override fun getBannerTutoAfterCarkey(): Int {
        return R.string.Banner_tuto_after_carkey_remote
    }

    /**
     * Same MyBrand resource as getMyBrand, but returned as an ID.
     */
    override fun getBrand(): Int {
        return R.string.MyBrand
    }

    override fun getCommonClose(): Int {
        return R.string.Common_Close
    }

    /**
     * Returns the AppRating_Later ID, so the text the caller ends up showing is that resource's
     * text.
     */
    override fun getCommonLater(): Int {
        return R.string.AppRating_Later
    }

    override fun getCommonMore(): Int {
        return R.string.Common_More
    }

    override fun getCommonPursue(): Int {
        return R.string.Common_Pursue
    }

    override fun getCommonRefresh(): Int {
        return R.string.Common_Refresh
    }

    override fun getConnectedServicesCategoryLabel(): Int {
        return R.string.Connected_Services_Category_Label
    }

    override fun getConnectedServicesRemoteLevContinueActivation(): Int {
        return R.string.ConnectedServices_RemoteLev_Continue_Activation
    }

    /**
     * Each contract status text carries a numeric status in its resource name; mapping a status
     * value to one of these getters is left to the caller.
     */
    override fun getContractCancelledStatus104(): Int {
        return R.string.ConnectedServices_Contract_Cancelled_Status_104
    }

    override fun getContractDeactivatedStatus111(): Int {
        return R.string.ConnectedServices_Contract_Deactivated_Status_111
    }

    override fun getContractExpiredStatus106(): Int {
        return R.string.ConnectedServices_Contract_Expired_Status_106
    }

    override fun getContractFailedPaymentStatus110(): Int {
        return R.string.ConnectedServices_Contract_FailedPayment_Status_110
    }

    override fun getContractPendingCancellationStatus105(): Int {
        return R.string.ConnectedServices_Contract_PendingCancellation_Status_105
    }

    override fun getContractPendingDeactivationStatus112(): Int {
        return R.string.ConnectedServices_Contract_PendingDeactivation_Status_112
    }

    override fun getContractPendingOTAInfo(): Int {
        return R.string.Mobile_ConnectedServices_Contract_PendingOTA_Info
    }

    override fun getContractPendingTerminationStatus109(): Int {
        return R.string.ConnectedServices_Contract_PendingTermination_Status_109
    }

    override fun getContractStatusActivate(): Int {
        return R.string.ConnectedServices_Contract_Status_Activate
    }

    override fun getContractStatusActivationOngoing(): Int {
        return R.string.ConnectedServices_Contract_Status_ActivationOngoing
    }

    override fun getContractStatusPendingIdentification(): Int {
        return R.string.ConnectedServices_Contract_Status_PendingIdentification
    }

    override fun getContractTerminatedStatus108(): Int {
        return R.string.ConnectedServices_Contract_Terminated_Status_108
    }

    /**
     * Dealer-locator icons come in selected and unselected pairs of drawable IDs.
     */
    override fun getDealerLocatorErcsSel(): Int {
        return R.drawable.ic_dealer_locator_ercs_selected
    }

    override fun getDealerLocatorErcsUnSel(): Int {
        return R.drawable.ic_dealer_locator_ercs_unselected
    }

    override fun getDealerLocatorFavSele(): Int {
        return R.drawable.ic_dealer_locator_favorite_selected
    }

    override fun getDealerLocatorFavUnSel(): Int {
        return R.drawable.ic_dealer_locator_favorite_unselected
    }

    override fun getDealerLocatorRiSel(): Int {
        return R.drawable.ic_dealer_locator_ri_selected
    }

    override fun getDealerLocatorRiUnSel(): Int {
        return R.drawable.ic_dealer_locator_ri_unselected
    }

    override fun getDealerLocatorSel(): Int {
        return R.drawable.ic_dealer_locator_selected
    }

    override fun getDealerLocatorUnSel(): Int {
        return R.drawable.ic_dealer_locator_unselected
    }

    override fun getLEVServiceName(): Int {
        return R.string.LEV_ServiceName
    }

    /**
     * Returns the ID of the LRR_ErrorCode_2204_404_40400 string, so the text shown for this case
     * is whatever that entry holds.
     */
    override fun getServicesContractActiveSubscriptionWithError(): Int {
        return R.string.LRR_ErrorCode_2204_404_40400
    }

    override fun getServicesContractPendingSubscription(): Int {
        return R.string.Services_Contrat_Pending_Subscription
    }

    override fun getStepsFirstStep(): Int {
        return R.string.Steps_First_Step
    }

    override fun getStrongAuthEnrolment(): Int {
        return R.string.StrongAuth_Enrolment
    }

    /**
     * StrongAuth_Step and StrongAuth_Steps are separate IDs; choosing the singular or plural one
     * is left to the caller.
     */
    override fun getStrongAuthStep(): Int {
        return R.string.StrongAuth_Step
    }

    override fun getStrongAuthSteps(): Int {
        return R.string.StrongAuth_Steps
    }

}
