package com.base.data.datasources;

import com.base.data.datasources.boModels.AssistanceRsaStatus;
import com.base.data.datasources.boModels.AssistanceRsaType;
import com.base.data.datasources.boModels.SettingsBO;
import com.peldeto.bouser.mym.bo.PromotedService;
import com.peldeto.mym.ChargeLocatorServiceParam;
import java.util.Date;
import java.util.List;

/**
 * [SharedPreferenceDataSource] wraps SharedPreferences's update and getters methods
 */
public interface SharedPreferenceDataSource {

    /**
     * Method to clear Check data displayed from shared prefs
     */
    void clearCheckDisplayed(String vin, Long departTime);
    /**
     * Method to add Check data displayed from shared prefs
     */
    void addCheckDisplayed(String vin, Long departTime);
    /**
     * destinationTime is nullable; use the same vin and time pair for add, clear and this check.
     */
    boolean isCheckDisplayed(String vin, Long departTime);
    /**
     * Method to save the culture which is saved by the user
     */
    void setCultureSavedUpdateNeeded(boolean isCultureSaved);
    /**
     * Method to get the culture which is saved by the user
     */
    String getLastCulture();
    void setLastCulture(String lastCulture);
    /**
     * Method that allow to get the myMToken
     * */
    String getMyMToken();
    void setMyMToken(String myMToken);
    /**
     * Method that allow to get the myCatToken
     * */
    String getCatToken();
    void setCatToken(String catToken);
    /**
     * Per-vin display type, kept as a free String.
     */
    String getMaintenanceDisplayTypeForVin(String vin);
    void setMaintenanceDisplayTypeForVin(String vin, String displayType);
    /**
     * Returns a non-null String, so a vin with no stored id still yields a value.
     */
    String getIdForKeepTrack(String vin);
    void saveSubmission(String vin, String id);
    void deleteIdForKeepTrack(String vin);
    /**
     * Non-null Date, so a vin that was never closed still returns a date.
     */
    Date getDateCloseConnectedNotificationsBubble(String vin);
    /**
     * Takes no date, so the recorded close time is chosen inside, not by the caller.
     */
    void setCloseConnectedNotificationsBubble(String vin);
    /**
     * PromotedService is nullable both ways: null can be stored and must be expected on read.
     */
    void setNotificationBubbleServicesList(PromotedService promotedService, String vin);
    PromotedService getNotificationBubbleServicesList(String vin);
    void setNotificationBubbleVideos(PromotedService promotedService, String vin);
    /**
     * Nullable like the services list; handle a missing entry.
     */
    PromotedService getNotificationBubbleVideos(String vin);
    void setNotificationBubbleDimboDiscover(PromotedService promotedService, String vin);
    /**
     * Nullable like the other bubble entries.
     */
    PromotedService getNotificationBubbleDimboDiscover(String vin);
    void setCloseConnectedNotificationsBubbleDimboDiscover(String vin);
    /**
     * Same pattern as getDateCloseConnectedNotificationsBubble, for the Dimbo bubble.
     */
    Date getDateCloseConnectedNotificationsBubbleDimboDiscover(String vin);
    void clearWelcomeTimeline();
    boolean isWelcomeTimeline();
    void setWelcomeTimeline(boolean isFirstTime);
    /**
     * Keyed by accountId, not by vin like most entries here.
     */
    boolean isWelcomeSalesForce(String accountId);
    void setWelcomeSalesForce(boolean isFirstTime, String accountId);
    /**
     * isTimeLineToDo and isTimeLinePerformed are read-only, so these setters are the only write
     * path in this interface.
     */
    void setTimelineToDo(boolean isFirstTime);
    void setTimelinePerformed(boolean isFirstTime);
    /**
     * O2X onboarding flag, stored per vin.
     */
    void setShowOnBoardingO2X(String vin, boolean showing);
    boolean isShowOnBoardingO2X(String vin);
    /**
     * One flag for all cars, not keyed by vin.
     */
    boolean isDIMBOAlertVisible();
    void setDIMBOAlertVisible(boolean isVisible);
    /**
     * Long times per vin; the BTA cache durations in ResourcesDataSource are Int.
     */
    long getLastBTATripsUpdateTime(String vin);
    void setLastBTATripsUpdateTime(long updateTime, String vin);
    long getLastBTAAlertsUpdateTime(String vin);
    void setLastBTAAlertsUpdateTime(long updateTime, String vin);
    /**
     * Nullable; handle the case where nothing is stored.
     */
    String getLastConnectedMessage();
    void updateLastConnectedMessage();
    /**
     * Accepts null settings.
     */
    void setSettings(SettingsBO settingsBO);
    /**
     * Nullable, as is the settingsUpdate property that exposes it.
     */
    void putSettingsUpdate(String settingsUpdate);
    /**
     * Nullable, so a missing response must be expected on read.
     */
    String getLastLrrResponse();
    void setLastLrrResponse(String response);
    Boolean isUpgraded();
    void setUpgraded(Boolean upgraded);
    /**
     * Rate-popup state, alongside lastTimeShowedPopUp and the count and first-view entries below.
     */
    boolean getPopUpYesClicked();
    void setPopUpYesClicked(boolean isPopUpYesClicked);
    /**
     * ReadWriteSharedPreference last time dialog was showed
     */
    long getLastTimeShowedPopUp();
    void setLastTimeShowedPopUp(long timeShowedPopUp);
    /**
     * Write-only here; no matching getter is declared.
     */
    void ignorePopupLikeApp(boolean isIgnore);
    /**
     * ReadWriteSharedPreference Application version code
     */
    int getVersionCode();
    void setVersionCode(int versionCode);
    /**
     * ReadWriteSharedPreference Count of rate popup alert view
     */
    int getPrefRateAppCountViews();
    void setPrefRateAppCountViews(int count);
    /**
     * ShareReadWriteSharedPreference Date of first "Alert rate us dialog" view
     */
    long getPrefRateAppFirstViewDate();
    void setPrefRateAppFirstViewDate(long date);
    /**
     * ShareReadWriteSharedPreference Timestamp of days/weeks/months to check latest trips
     */
    long getPrefLastUpdateRequestReloadData();
    void setPrefLastUpdateRequestReloadData(long lastReloadData);
    /**
     * Long id of the current performed maintenance.
     */
    long getCurrentMaintenancePerformedId();
    void setCurrentMaintenancePerformedId(long mtCode);
    /**
     * Privacy state and its notification id are separate values, so keep them in step.
     */
    String getPrivacyState();
    void setPrivacyState(String state);
    int getPrivacyNotificationId();
    void setPrivacyNotificationId(int notificationId);
    /**
     * Global flag, not keyed by vin.
     */
    boolean getDoNotShowBannerButton();
    void setDoNotShowBannerButton(boolean doNotShowBanner);
    /**
     * Read-only.
     */
    boolean isTMTSAlertEnabled();
    /**
     * Int index of the current maintenance tab.
     */
    int getCurrentMaintenanceTab();
    void setCurrentMaintenanceTab(int currentTabNumber);
    /**
     * Method that allow to set the performed maintenances
     **/
    void setPerformedMaintenanceFlag(boolean flag);
    /**
     * Method that allow to get the variable driving data
     */
    boolean isDrivingDataVisible();
    void setDrivingDataVisible(boolean isDrivingVisible);
    /**
     * Property that informs if driving data has been enabled
     */
    boolean isDrivingDataEnable();
    /**
     * Flag informing if the user is an Only You member
     */
    boolean isOnlyYouMember();
    void setOnlyYouMember(boolean isOnlyYouMember);
    /**
     * Property that informs if only you has been enabled
     */
    boolean isOnlyYouEnabled();
    /**
     * Setter that allow to set flag comingFromPresentation
     */
    void setComingFromOnlyYouPresentation(boolean flag);
    /**
     * Getter flag comingFromPresentation
     */
    boolean comingFromOnlyYouPresentation();
    /**
     * Read-only, non-null.
     */
    String getLogIncidentURL();
    /**
     * Method that gets the customer help email
     **/
    String customerHelpEmail();
    /**
     * Method that allows to set the home UI update flag
     **/
    void setHomeUIUpdate(boolean flag);
    /**
     * isMileageUpdated is read-only, so this setter is the write path in this interface.
     */
    void setMileageUpdate(boolean flag);
    boolean isMileageUpdated();
    /**
     * A function, not a property, unlike the other checks here.
     */
    boolean needCGURevalidation();
    /**
     * Same name as MaintenanceInfoDataSource.isMaintenancePerformedEnable; both interfaces also
     * declare setPerformedMaintenanceFlag.
     */
    boolean isMaintenancePerformedEnable();
    /**
     * Nullable, unlike settingsInfo just below.
     */
    String getSettingsUpdate();
    String getSettingsInfo();
    /**
     * Per-vin flag; this setter takes no value and only sets it.
     */
    void setDisableDimboCongrats(String vin);
    boolean isDisableDimboCongrats(String vin);
    /**
     * Keyed by the flag string passed in, so setter and check must use the same string.
     */
    void setDiscoverButtonClicked(String flag);
    boolean isDiscoverButtonClicked(String flag);
    /**
     * Global, not keyed by vin.
     */
    boolean isChargeLocatorOnBoardingAlreadyDisplayed();
    void setChargeLocatorOnBoardingAlreadyDisplayed(boolean isChargeLocatorOnBoardingAlreadyDisplayed);
    /**
     * Write-only here; no matching getter is declared.
     */
    void setPrefScanMyCarVehicleDownloadAction(boolean flag);
    /**
     * Per-vin flag, read back by showDialogInactivity.
     */
    void setShowDialogInactivity(String vin, boolean isShown);
    boolean showDialogInactivity(String vin);
    /**
     *  Property to allow to get the url Content
     * @return webview url
     */
    String getO2xBoutiqueURL();
    /**
     * Non-null Strings, so a missing entry still comes back as a String.
     */
    String getO2xPhoneSOS();
    String getLorroviaFormId();
    String getLorroviaAppId();
    String getLorroviaEventsHome();
    String getLorroviaEventsVehicle();
    String getLorroviaEventsDriving();
    String getLorroviaEventsMaintenance();
    String getLorroviaEventsPreconditioning();
    /**
     *  Property to allow to get the url Content
     * @return webview url
     */
    String getHivebriteUrl();
    /**
     *  Property to allow to get the url Content
     * @return webview url
     */
    String getPrdvUrl();
    /**
     *  Property to get Accessories Store Url
     * @return Content webview url
     */
    String getAccessoriesStoreUrl();
    /**
     * Method that gets the CGU URL
     * @return CGU URL
     **/
    String urlCGU();
    /**
     * Property that informs if the MyAmi has been enabled
     */
    boolean isMyAmiPlayEnabled();
    /**
     * Property that gets the MyAmi Play store URL
     * @return MyAmi Play store URL
     **/
    String getMyAmiPlayStoreUrl();
    /**
     * Method that get the URL for the Brand Update Win
     * @return Customer Brand Update URL for Windows's URL
     **/
    String getBrandUpdateWindowsURL();
    /**
     * Method That get the URL for the Brand Update Mac
     * @return Customer Brand Update URL for Mac's URL
     **/
    String getBrandUpdateMacURL();
    /**
     *  Property used to show the playlist on Home Page
     *
     * @return true if KP allows content false otherwise
     */
    boolean isPlayListVideoEnabled();
    /**
     *  Property that informs if SAMS Navco is shown in a WebView
     */
    boolean isSamsNavcoInWebview();
    /**
     *  The URL for Voyants
     *
     * @return the Voyants URL
     */
    String getUrlVoyants();
    /**
     * Property that informs if Voyants has been enabled
     */
    boolean isVoyantsEnabled();
    /**
     * Property that informs if Remote LEV has been enabled
     **/
    boolean isRemoteLevEnabled();
    /**
     *  Property used to know if native PRDV has been enabled
     *
     * @return true if native PRDV is enabled
     */
    boolean isPrdvNative();
    /**
     *  Property used to know if PRDV is active
     *
     * @return true if PRDV is active
     */
    boolean isPrdvActive();
    /**
     *  Property used to know if Centralized PRDV has been enabled
     */
    boolean isCentralPRDV();
    /**
     * Property that informs if the ValetMode has been enabled
     */
    boolean isValetEnabled();
    /**
     * Property that informs if privileges have been enabled
     */
    boolean isPrivilegesEnabled();
    /**
     *  Property used to get the SSO url
     */
    String getSsoUrl();
    /**
     *  Property used to get dealer locator service
     *
     * @return true if dealer locator is enabled otherwise false
     */
    boolean isDealerLocatorEnable();
    /**
     *  Property used to show Dimbobot
     *
     * @return if Dimbobot enable otherwise false
     */
    boolean isDimboEnable();
    /**
     *  Property that informs if Dimbobot is shown in a WebView
     */
    boolean isDimboWebviewEnabled();
    /**
     * Property that informs if smart apps have been enabled
     */
    boolean isSmartAppsEnable();
    /**
     * Property that informs if o2xService has been enabled
     */
    boolean isO2xServiceEnable();
    /**
     * Property that informs if o2xBoutique has been enabled
     */
    boolean isO2xBoutiqueEnable();
    /**
     * URL paired with isO2xServiceEnable just above.
     */
    String getO2xServiceURL();
    /**
     * Property that informs if o2xMaintenance has been enabled
     */
    boolean isO2xMaintenanceEnable();
    /**
     * URL paired with isO2xMaintenanceEnable just above.
     */
    String getO2xMaintenanceURL();
    /**
     * Read-only.
     */
    boolean isScanMyCarEnable();
    /**
     * Writable, unlike most flags in this part.
     */
    boolean isAlertListViewed();
    void setAlertListViewed(boolean alertlistviewed);
    /**
     * Property used to know if LCV Lantera is enabled
     */
    boolean isLcvLantera();
    /**
     * Read-only.
     */
    boolean isSamsEnabled();
    boolean isSamsTmtsInWebview();
    boolean isSamsRemotelevInWebview();
    /**
     * Non-null parameter object.
     */
    ChargeLocatorServiceParam getChargeLocatorService();
    String getContactFrom();
    /**
     * Property to allow to get status of AssistanceRsa
     * @return true if the RSA Rendez-vous enable otherwise false
     **/
    boolean isAssistanceRsaEnable();
    /**
     * Property to allow to get Types of AssistanceRsa
     * @return Types of AssistanceRsa
     **/
    List<AssistanceRsaType> getAssistanceRsaTypes();
    /**
     * Property to allow to get Status of AssistanceRsa
     * @return Status of AssistanceRsa
     **/
    List<AssistanceRsaStatus> getAssistanceRsaStatuses();
    /**
     * Property that informs if brand update has been enabled
     */
    boolean isBrandUpdateEnable();
    /**
     * Read-only.
     */
    boolean isRaccessEnable();
    boolean isOcrAwsEnable();
    boolean isTimeLinePerformed();
    /**
     *
     * Property that informs if the charging tips FAQ has been enabled
     */
    boolean isChargingTipsFaqEnable();
    /**
     *  Property that informs if the app hub has been enabled
     */
    Boolean getAppHubEnable();
    /**
     *  Property that informs if info fuel has been enabled
     */
    Boolean getInfoFuelEnable();
    /**
     *  The URL for info fuel
     *
     * @return info FUEL
     */
    String getInfoFuelUrl();
    /**
     *  Property that informs if mileage update has been enabled
     *
     * @return mileageUpdateEnable
     */
    Boolean getMileageUpdateEnable();
    /**
     * Flag of the to-do timeline
     */
    boolean isTimeLineToDo();
    /**
     * Property to allow to know if only the last trip is enabled
     */
    boolean isOnlyLastTripEnable();
    /**
     * Writable flag.
     */
    boolean isFirstTimePrecond();
    void setFirstTimePrecond(boolean isFirstPrecond);
    /**
     * Property to get customerHelpTel number
     */
    String getCustomerHelpTel();
    /**
     * Property to get assistance Brand Phone
     */
    String getAssistanceBrandPhone();
    /**
     * Method to get promoted services
     */
    List<PromotedService> getPromotedServices();
}

