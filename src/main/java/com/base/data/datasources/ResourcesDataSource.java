/*
 * Reads app resources: formatted maintenance strings, unit labels, brand and site values, cache
 * times, contract status values, banner and dealer locator values, and lookups by id or name. Some
 * getters return String text and others an int, so a caller must treat each one by its return
 * type.
 */
package com.base.data.datasources;

public interface ResourcesDataSource {

    /**
     * Takes a duration value and its unit as Strings and returns one String;
     * getMaintenanceDistance has the same shape for distance.
     */
    String getMaintenanceDuration(String duration, String unit);
    /**
     * Singular and plural forms are separate getters, so the caller picks one by count.
     */
    String getMaintenanceDurationSingular(String day);
    String getMaintenanceDurationPlural(String days);
    String getMaintenanceDistance(String distance, String unit);
    /**
     * Cache times are ints with no unit in the signature.
     */
    int getCacheBTATripsTime();
    int getCacheBTAAlertsTime();
    String getSiteOwner();
    String getSiteTarget();
    /**
     * The brand is returned as an int, not a name; getCurrentBrandName gives the String.
     */
    int getBrand();
    String getCommonDistanceMi();
    String getCommonDistanceKm();
    String getCommonVolumeL();
    String getCommonVolumeGal();
    String getCommonConsoL100();
    String getCommonConsoMpg();
    String getCommonConsoKmL();
    String getCommonUnitsVolumeGallon();
    String getCommonUnitsVolumeLiters();
    String getCommonUnitsMetricsMiles();
    String getCommonUnitsMetricsKm();
    /////// Language Strings
    String getCommonError();
    /**
     * Unlike getCommonError, these common labels return int rather than String.
     */
    int getCommonMore();
    int getCommonPursue();
    int getCommonLater();
    int getCommonClose();
    int getCommonRefresh();
    String getCommonErrorNoNetwork();
    String getCommonTimeMinuteShort();
    String getCommonTimeHourShort();
    String getCommonTimeDayShort();
    String getCommonTimeMonthShort();
    /**
     *  MyBranD String
     **/
    String getMyBrand();
    /**
     *  Current brand name String
     **/
    String getCurrentBrandName();
    /**
     *  siteFamilly String
     **/
    String getSiteFamilly();
    String getSiteTypeLevel1();
    String getSiteTypeLevel2();
    /**
     *  packageDS String
     **/
    String getPackageDS();
    /**
     *  packageVX String
     **/
    String getPackageVX();
    /**
     *  packageOP String
     **/
    String getPackageOP();
    /**
     *  tracking source GA String
     **/
    String getTrackingSourceGA();
    String getCountry();
    String getMigrationLinkFailTitle();
    String getCertificate();
    /**
     * Looks up a String by int id, and getStringResourceByName does the same by name.
     */
    String getStringFromResources(int id);
    String getStringResourceByName(String name);
    ////// Hive Brite
    int getStrongAuthEnrolment();
    int getStrongAuthStep();
    int getStrongAuthSteps();
    int getStepsFirstStep();
    ////// DS Club
    int getContractFailedPaymentStatus110();
    int getContractTerminatedStatus108();
    int getContractPendingTerminationStatus109();
    int getContractPendingCancellationStatus105();
    int getContractCancelledStatus104();
    int getContractPendingDeactivationStatus112();
    int getContractDeactivatedStatus111();
    /**
     * Colours for activated, pending and cancelled contracts, each as an int.
     */
    int getContractActivatedColor();
    int getContractPendingColor();
    int getContractCancelledColor();
    int getContractStatusActivationOngoing();
    int getContractStatusActivate();
    int getContractPendingOTAInfo();
    int getServicesContractActiveSubscriptionWithError();
    int getServicesContractPendingSubscription();
    int getContractStatusPendingIdentification();
    int getContractExpiredStatus106();
    //////// Tuto
    long getTimeLimit();
    //////// Services
    String getConnectedServicesBTAPack();
    String getConnectedServicesBTAPackMonitoring();
    String getConnectedServicesBTAPackTracking();
    String getConnectedServicesBTAPackMapping();
    int getConnectedServicesCategoryLabel();
    int getConnectedServicesRemoteLevContinueActivation();
    int getAfterSalesServicesCategoryLabel();
    /////// LeV
    int getLEVServiceName();
    /////// Connected Vehicle Status data
    String getConnectedVehicleStatusStandby1Text();
    /////// Banner (gestion etats txt & color)
    int getBannerPendingOTANotAvailable();
    int getBannerPendingOTABannerNoReason();
    int getBannerPendingOTAAvailable();
    int getBannerTutoAfterCarkey();
    int getBannerStepleft();
    int getBannerSDEnrolement();
    /////// Dealer Locator
    int getDealerLocatorUnSel();
    int getDealerLocatorSel();
    int getDealerLocatorFavUnSel();
    int getDealerLocatorFavSele();
    int getDealerLocatorRiUnSel();
    int getDealerLocatorRiSel();
    int getDealerLocatorErcsUnSel();
    int getDealerLocatorErcsSel();
    /////// Trips
    String getTripsIncompatibleAttachedFileTitle();
    String getTripsIncompatibleAttachedFileText();
    /**
     * The only boolean getter: whether contact-form logging is on.
     */
    boolean isLogContactFormActivate();
}

