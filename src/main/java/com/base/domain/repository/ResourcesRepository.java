/*
 * Gives the domain layer app texts, flags and numbers through plain getters, with parameters only
 * on a few formatting helpers. Each getter returns either a String or an int that the caller
 * interprets. The only other return types are the boolean of isLogContactFormActivate and the long
 * of getTimeLimit.
 */
package com.base.domain.repository;

public interface ResourcesRepository {

    //Error
    String getCommonError();
    //common
    int getCommonClose();
    int getCommonLater();
    int getCommonMore();
    int getCommonPursue();
    int getCommonRefresh();
    //steps
    int getStepsFirstStep();
    //connectedServices
    int getLEVServiceName();
    // Contract Status
    int getContractActivatedColor();
    int getContractStatusActivate();
    int getContractPendingColor();
    int getContractStatusActivationOngoing();
    int getContractStatusPendingIdentification();
    int getContractPendingOTAInfo();
    int getContractCancelledColor();
    /**
     * Status getters carry a contract status code in their names: 104, 105, 106 and 108 through
     * 112.
     */
    int getContractTerminatedStatus108();
    int getContractExpiredStatus106();
    int getContractCancelledStatus104();
    int getContractPendingCancellationStatus105();
    int getContractPendingTerminationStatus109();
    int getContractFailedPaymentStatus110();
    int getContractDeactivatedStatus111();
    int getContractPendingDeactivationStatus112();
    int getStrongAuthStep();
    int getStrongAuthSteps();
    int getStrongAuthEnrolment();
    int getConnectedServicesRemoteLevContinueActivation();
    int getAfterSalesServicesCategoryLabel();
    int getConnectedServicesCategoryLabel();
    // Competition
    String getSiteTypeLevel1();
    String getSiteTypeLevel2();
    String getPackageOP();
    String getPackageVX();
    String getPackageDS();
    String getSiteOwner();
    String getSiteTarget();
    String getSiteFamilly();
    /**
     * Both take a duration already formatted as a String and wrap it in text; the caller picks the
     * plural or the singular form.
     */
    String getMaintenanceDurationPlural(String duration);
    String getMaintenanceDurationSingular(String duration);
    String getMyBrand();
    /**
     * Looks up a text by its resource name at run time instead of through a dedicated getter.
     */
    String getStringResourceByName(String name);
    // Brand Index
    int getBrand();
    /**
     * Both take the value and its unit as Strings, so formatting the number is left to the caller.
     */
    String getMaintenanceDistance(String distance, String unit);
    String getMaintenanceDuration(String duration, String unit);
    // Dealer Locator
    int getDealerLocatorSel();
    int getDealerLocatorUnSel();
    int getDealerLocatorFavSele();
    int getDealerLocatorFavUnSel();
    int getDealerLocatorRiSel();
    int getDealerLocatorRiUnSel();
    int getDealerLocatorErcsSel();
    int getDealerLocatorErcsUnSel();
    // Connected Service
    int getServicesContractPendingSubscription();
    int getServicesContractActiveSubscriptionWithError();
    String getTrackingSourceGA();
    //TNd
    int getCacheBTATripsTime();
    int getCacheBTAAlertsTime();
    //UNIT
    String getCommonUnitsMetricsKm();
    String getCommonUnitsMetricsMiles();
    String getCommonUnitsVolumeLiters();
    String getCommonUnitsVolumeGallon();
    String getCommonVolumeGal();
    String getCommonVolumeL();
    String getCommonDistanceKm();
    String getCommonDistanceMi();
    String getCommonConsoKmL();
    String getCommonConsoL100();
    String getCommonConsoMpg();
    String getCommonTimeMinuteShort();
    String getCommonTimeHourShort();
    String getCommonTimeDayShort();
    String getCommonTimeMonthShort();
    String getConnectedVehicleStatusStandby1Text();
    int getBannerPendingOTAAvailable();
    int getBannerPendingOTANotAvailable();
    int getBannerPendingOTABannerNoReason();
    int getBannerStepleft();
    int getBannerTutoAfterCarkey();
    int getBannerSDEnrolement();
    boolean isLogContactFormActivate();
    //BTA
    String getConnectedServicesBTAPack();
    String getConnectedServicesBTAPackTracking();
    String getConnectedServicesBTAPackMonitoring();
    String getConnectedServicesBTAPackMapping();
    long getTimeLimit();
    String getCurrentBrandName();
    String getTripsIncompatibleAttachedFileTitle();
    String getTripsIncompatibleAttachedFileText();
    String getMigrationLinkFailTitle();
}

