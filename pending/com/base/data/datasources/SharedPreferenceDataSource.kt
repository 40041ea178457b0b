package com.base.data.datasources

import com.base.data.datasources.boModels.AssistanceRsaStatus
import com.base.data.datasources.boModels.AssistanceRsaType
import com.base.data.datasources.boModels.SettingsBO
import com.peldeto.bouser.mym.bo.PromotedService
import com.peldeto.mym.ChargeLocatorServiceParam
import java.util.Date

/**
 * [SharedPreferenceDataSource] wraps SharedPreferences's update and getters methods
 */
interface SharedPreferenceDataSource {

    /**
     * Method to clear Check data displayed from shared prefs
     */
    fun clearCheckDisplayed(vin: String, destinationTime: Long?)

    /**
     * Method to add Check data displayed from shared prefs
     */
    fun addCheckDisplayed(vin: String, destinationTime: Long?)

    /**
     * destinationTime is nullable; use the same vin and time pair for add, clear and this check.
     */
    fun isCheckDisplayed(vin: String, destinationTime: Long?): Boolean

    /**
     * Method to save the culture which is saved by the user
     */
    fun setCultureSavedUpdateNeeded(isCultureSaved: Boolean)

    /**
     * Method to get the culture which is saved by the user
     */
    var lastCulture: String

    /**
     * Method that allow to get the myMToken
     * */
    var myMToken: String

    /**
     * Method that allow to get the myCatToken
     * */
    var catToken: String

    /**
     * Per-vin display type, kept as a free String.
     */
    fun getMaintenanceDisplayTypeForVin(vin: String): String

    fun setMaintenanceDisplayTypeForVin(vin: String, displayType: String)

    /**
     * Returns a non-null String, so a vin with no stored id still yields a value.
     */
    fun getIdForKeepTrack(vin: String): String

    fun saveSubmission(vin: String, id: String)

    fun deleteIdForKeepTrack(vin: String)


    /**
     * Non-null Date, so a vin that was never closed still returns a date.
     */
    fun getDateCloseConnectedNotificationsBubble(vin: String): Date

    /**
     * Takes no date, so the recorded close time is chosen inside, not by the caller.
     */
    fun setCloseConnectedNotificationsBubble(vin: String)

    /**
     * PromotedService is nullable both ways: null can be stored and must be expected on read.
     */
    fun setNotificationBubbleServicesList(promotedService: PromotedService?, vin: String)

    fun getNotificationBubbleServicesList(vin: String): PromotedService?

    fun setNotificationBubbleVideos(promotedService: PromotedService?, vin: String)

    /**
     * Nullable like the services list; handle a missing entry.
     */
    fun getNotificationBubbleVideos(vin: String): PromotedService?

    fun setNotificationBubbleDimboDiscover(promotedService: PromotedService?, vin: String)

    /**
     * Nullable like the other bubble entries.
     */
    fun getNotificationBubbleDimboDiscover(vin: String): PromotedService?

    fun setCloseConnectedNotificationsBubbleDimboDiscover(vin: String)

    /**
     * Same pattern as getDateCloseConnectedNotificationsBubble, for the Dimbo bubble.
     */
    fun getDateCloseConnectedNotificationsBubbleDimboDiscover(vin: String): Date

    fun clearWelcomeTimeline()

    var isWelcomeTimeline: Boolean

    /**
     * Keyed by accountId, not by vin like most entries here.
     */
    fun isWelcomeSalesForce(accountId: String): Boolean

    fun setWelcomeSalesForce(isFirstTime: Boolean, accountId: String)

    /**
     * isTimeLineToDo and isTimeLinePerformed are read-only, so these setters are the only write
     * path in this interface.
     */
    fun setTimelineToDo(isFirstTime: Boolean)

    fun setTimelinePerformed(isFirstTime: Boolean)

    /**
     * O2X onboarding flag, stored per vin.
     */
    fun setShowOnBoardingO2X(vin: String, showing: Boolean)

    fun isShowOnBoardingO2X(vin: String): Boolean

    /**
     * One flag for all cars, not keyed by vin.
     */
    var isDIMBOAlertVisible: Boolean

    /**
     * Long times per vin; the BTA cache durations in ResourcesDataSource are Int.
     */
    fun getLastBTATripsUpdateTime(vin: String): Long

    fun setLastBTATripsUpdateTime(updateTime: Long, vin: String)

    fun getLastBTAAlertsUpdateTime(vin: String): Long

    fun setLastBTAAlertsUpdateTime(updateTime: Long, vin: String)

    /**
     * Nullable; handle the case where nothing is stored.
     */
    fun getLastConnectedMessage(): String?

    fun updateLastConnectedMessage()

    /**
     * Accepts null settings.
     */
    fun setSettings(settingsBO: SettingsBO?)

    /**
     * Nullable, as is the settingsUpdate property that exposes it.
     */
    fun putSettingsUpdate(settingsUpdate: String?)

    /**
     * Nullable, so a missing response must be expected on read.
     */
    var lastLrrResponse: String?

    fun isUpgraded(): Boolean?

    fun setUpgraded(upgraded: Boolean?)

    /**
     * Rate-popup state, alongside lastTimeShowedPopUp and the count and first-view entries below.
     */
    var popUpYesClicked: Boolean

    /**
     * ReadWriteSharedPreference last time dialog was showed
     */
    var lastTimeShowedPopUp: Long

    /**
     * Write-only here; no matching getter is declared.
     */
    fun ignorePopupLikeApp(isIgnore: Boolean)

    /**
     * ReadWriteSharedPreference Application version code
     */
    var versionCode: Int

    /**
     * ReadWriteSharedPreference Count of rate popup alert view
     */
    var prefRateAppCountViews: Int

    /**
     * ShareReadWriteSharedPreference Date of first "Alert rate us dialog" view
     */
    var prefRateAppFirstViewDate: Long

    /**
     * ShareReadWriteSharedPreference Timestamp of days/weeks/months to check latest trips
     */
    var prefLastUpdateRequestReloadData: Long

    /**
     * Long id of the current performed maintenance.
     */
    var currentMaintenancePerformedId: Long

    /**
     * Privacy state and its notification id are separate values, so keep them in step.
     */
    var privacyState: String
    var privacyNotificationId: Int

    /**
     * Global flag, not keyed by vin.
     */
    var doNotShowBannerButton: Boolean

    /**
     * Read-only.
     */
    val isTMTSAlertEnabled: Boolean

    /**
     * Int index of the current maintenance tab.
     */
    var currentMaintenanceTab: Int

    /**
     * Method that allow to set the performed maintenances
     **/
    fun setPerformedMaintenanceFlag(flag: Boolean)

    /**
     * Method that allow to get the variable driving data
     */
    var isDrivingDataVisible: Boolean

    /**
     * Property that informs if driving data has been enabled
     */
    val isDrivingDataEnable: Boolean

    /**
     * Flag informing if the user is an Only You member
     */
    var isOnlyYouMember: Boolean

    /**
     * Property that informs if only you has been enabled
     */
    val isOnlyYouEnabled: Boolean

    /**
     * Setter that allow to set flag comingFromPresentation
     */
    fun setComingFromOnlyYouPresentation(flag: Boolean)

    /**
     * Getter flag comingFromPresentation
     */
    fun comingFromOnlyYouPresentation(): Boolean

    /**
     * Read-only, non-null.
     */
    val logIncidentURL: String

    /**
     * Method that gets the customer help email
     **/
    fun customerHelpEmail(): String

    /**
     * Method that allows to set the home UI update flag
     **/
    fun setHomeUIUpdate(flag: Boolean)


    /**
     * isMileageUpdated is read-only, so this setter is the write path in this interface.
     */
    fun setMileageUpdate(flag: Boolean)

    val isMileageUpdated: Boolean

    /**
     * A function, not a property, unlike the other checks here.
     */
    fun needCGURevalidation(): Boolean

    /**
     * Same name as MaintenanceInfoDataSource.isMaintenancePerformedEnable; both interfaces also
     * declare setPerformedMaintenanceFlag.
     */
    val isMaintenancePerformedEnable: Boolean

    /**
     * Nullable, unlike settingsInfo just below.
     */
    val settingsUpdate: String?

    val settingsInfo: String

    /**
     * Per-vin flag; this setter takes no value and only sets it.
     */
    fun setDisableDimboCongrats(vin: String)

    fun isDisableDimboCongrats(vin: String): Boolean

    /**
     * Keyed by the flag string passed in, so setter and check must use the same string.
     */
    fun setDiscoverButtonClicked(flag: String)

    fun isDiscoverButtonClicked(flag: String): Boolean

    /**
     * Global, not keyed by vin.
     */
    var isChargeLocatorOnBoardingAlreadyDisplayed: Boolean

    /**
     * Write-only here; no matching getter is declared.
     */
    fun setPrefScanMyCarVehicleDownloadAction(flag: Boolean)

    /**
     * Per-vin flag, read back by showDialogInactivity.
     */
    fun setShowDialogInactivity(vin: String, isShown: Boolean)

    fun showDialogInactivity(vin: String): Boolean

    /**
     *  Property to allow to get the url Content
     * @return webview url
     */
    val o2xBoutiqueURL: String

    /**
     * Non-null Strings, so a missing entry still comes back as a String.
     */
    val o2xPhoneSOS: String
    val lorroviaFormId: String
    val lorroviaAppId: String
    val lorroviaEventsHome: String
    val lorroviaEventsVehicle: String
    val lorroviaEventsDriving: String
    val lorroviaEventsMaintenance: String
    val lorroviaEventsPreconditioning: String

    /**
     *  Property to allow to get the url Content
     * @return webview url
     */
    val hivebriteUrl: String

    /**
     *  Property to allow to get the url Content
     * @return webview url
     */
    val prdvUrl: String

    /**
     *  Property to get Accessories Store Url
     * @return Content webview url
     */
    val accessoriesStoreUrl: String

    /**
     * Method that gets the CGU URL
     * @return CGU URL
     **/
    fun urlCGU(): String

    /**
     * Property that informs if the MyAmi has been enabled
     */
    val isMyAmiPlayEnabled: Boolean

    /**
     * Property that gets the MyAmi Play store URL
     * @return MyAmi Play store URL
     **/
    val myAmiPlayStoreUrl: String

    /**
     * Method that get the URL for the Brand Update Win
     * @return Customer Brand Update URL for Windows's URL
     **/
    val brandUpdateWindowsURL: String

    /**
     * Method That get the URL for the Brand Update Mac
     * @return Customer Brand Update URL for Mac's URL
     **/
    val brandUpdateMacURL: String

    /**
     *  Property used to show the playlist on Home Page
     *
     * @return true if KP allows content false otherwise
     */
    val isPlayListVideoEnabled: Boolean

    /**
     *  Property that informs if SAMS Navco is shown in a WebView
     */
    val isSamsNavcoInWebview: Boolean

    /**
     *  The URL for Voyants
     *
     * @return the Voyants URL
     */
    val urlVoyants: String

    /**
     * Property that informs if Voyants has been enabled
     */
    val isVoyantsEnabled: Boolean

    /**
     * Property that informs if Remote LEV has been enabled
     **/
    val isRemoteLevEnabled: Boolean

    /**
     *  Property used to know if native PRDV has been enabled
     *
     * @return true if native PRDV is enabled
     */
    val isPrdvNative: Boolean

    /**
     *  Property used to know if PRDV is active
     *
     * @return true if PRDV is active
     */
    val isPrdvActive: Boolean

    /**
     *  Property used to know if Centralized PRDV has been enabled
     */
    val isCentralPRDV: Boolean

    /**
     * Property that informs if the ValetMode has been enabled
     */
    val isValetEnabled: Boolean

    /**
     * Property that informs if privileges have been enabled
     */
    val isPrivilegesEnabled: Boolean

    /**
     *  Property used to get the SSO url
     */
    val ssoUrl: String

    /**
     *  Property used to get dealer locator service
     *
     * @return true if dealer locator is enabled otherwise false
     */
    val isDealerLocatorEnable: Boolean

    /**
     *  Property used to show Dimbobot
     *
     * @return if Dimbobot enable otherwise false
     */
    val isDimboEnable: Boolean

    /**
     *  Property that informs if Dimbobot is shown in a WebView
     */
    val isDimboWebviewEnabled: Boolean

    /**
     * Property that informs if smart apps have been enabled
     */
    val isSmartAppsEnable: Boolean

    /**
     * Property that informs if o2xService has been enabled
     */
    val isO2xServiceEnable: Boolean
    /**
     * Property that informs if o2xBoutique has been enabled
     */
    val isO2xBoutiqueEnable: Boolean
    /**
     * URL paired with isO2xServiceEnable just above.
     */
    val o2xServiceURL: String
    /**
     * Property that informs if o2xMaintenance has been enabled
     */
    val isO2xMaintenanceEnable: Boolean
    /**
     * URL paired with isO2xMaintenanceEnable just above.
     */
    val o2xMaintenanceURL: String

    /**
     * Read-only.
     */
    val isScanMyCarEnable: Boolean

    /**
     * Writable, unlike most flags in this part.
     */
    var isAlertListViewed: Boolean

    /**
     * Property used to know if LCV Lantera is enabled
     */
    val isLcvLantera: Boolean

    /**
     * Read-only.
     */
    val isSamsEnabled: Boolean
    val isSamsTmtsInWebview: Boolean

    val isSamsRemotelevInWebview: Boolean

    /**
     * Non-null parameter object.
     */
    val chargeLocatorService: ChargeLocatorServiceParam
    val contactFrom: String

    /**
     * Property to allow to get status of AssistanceRsa
     * @return true if the RSA Rendez-vous enable otherwise false
     **/
    val isAssistanceRsaEnable: Boolean

    /**
     * Property to allow to get Types of AssistanceRsa
     * @return Types of AssistanceRsa
     **/
    val assistanceRsaTypes: MutableList<AssistanceRsaType>

    /**
     * Property to allow to get Status of AssistanceRsa
     * @return Status of AssistanceRsa
     **/
    val assistanceRsaStatuses: MutableList<AssistanceRsaStatus>

    /**
     * Property that informs if brand update has been enabled
     */
    val isBrandUpdateEnable: Boolean


    /**
     * Read-only.
     */
    val isRaccessEnable: Boolean

    val isOcrAwsEnable: Boolean

    val isTimeLinePerformed: Boolean

    /**
     *
     * Property that informs if the charging tips FAQ has been enabled
     */
    val isChargingTipsFaqEnable: Boolean

    /**
     *  Property that informs if the app hub has been enabled
     */
    val appHubEnable: Boolean?

    /**
     *  Property that informs if info fuel has been enabled
     */
    val infoFuelEnable: Boolean?

    /**
     *  The URL for info fuel
     *
     * @return info FUEL
     */
    val infoFuelUrl: String

    /**
     *  Property that informs if mileage update has been enabled
     *
     * @return mileageUpdateEnable
     */
    val mileageUpdateEnable: Boolean?

    /**
     * Flag of the to-do timeline
     */
    val isTimeLineToDo: Boolean

    /**
     * Property to allow to know if only the last trip is enabled
     */
    val isOnlyLastTripEnable: Boolean

    /**
     * Writable flag.
     */
    var isFirstTimePrecond: Boolean

    /**
     * Property to get customerHelpTel number
     */
    val customerHelpTel: String?


    /**
     * Property to get assistance Brand Phone
     */
    val assistanceBrandPhone: String?

    /**
     * Method to get promoted services
     */
    fun getPromotedServices(): List<PromotedService>?
}
