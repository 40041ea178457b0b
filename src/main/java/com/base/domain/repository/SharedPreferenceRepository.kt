/*
 * Keeps app preferences and cached settings values behind getters and setters, on top of the token
 * storage it inherits. Some values are kept per vin, such as the O2X on-boarding flag, BTA update
 * times, notification bubbles, maintenance display type and the inactivity dialog flag. Others are
 * app-wide flags, counters, and dates held as Long. Getters typed as non-null String or Boolean
 * cannot report an absent value; the ones typed with a question mark can.
 */
package com.base.domain.repository

import com.base.authentication.domain.repository.TokenStorageRepository
import com.base.data.datasources.boModels.AssistanceRsaStatus
import com.base.data.datasources.boModels.AssistanceRsaType
import com.base.data.datasources.boModels.SettingsBO
import com.peldeto.bouser.mym.bo.PromotedService
import com.peldeto.mym.ChargeLocatorServiceParam
import java.util.Date

interface SharedPreferenceRepository : TokenStorageRepository {
    /**
     * Pairs with isShowOnBoardingO2X; both take the vin.
     */
    fun setShowOnBoardingO2X(vin: String, showing: Boolean)
    fun isShowOnBoardingO2X(vin: String): Boolean
    fun isO2xServiceEnable(): Boolean
    fun getO2xPhoneSOS(): String
    fun isO2xMaintenanceEnable(): Boolean
    fun isO2xBoutiqueEnable(): Boolean
    fun getO2xServiceURL(): String
    fun getO2xMaintenanceURL(): String
    fun getO2xBoutiqueURL(): String
    fun isAssistanceRsaEnable(): Boolean
    /**
     * Both the vin and the result may be null here, unlike deleteIdForKeepTrack, which needs a
     * vin.
     */
    fun getIdForKeepTrack(vin: String?): String?
    fun getAssistanceBrandPhone(): String?
    fun getAssistanceRsaTypes(): List<AssistanceRsaType>
    fun saveSubmission(vin: String, id: String)
    fun getAssistanceRsaStatuses(): List<AssistanceRsaStatus>
    fun deleteIdForKeepTrack(vin: String)
    /**
     * BTA trip and alert update times are Longs per vin, and their setters take the time before
     * the vin. setShowOnBoardingO2X and setMaintenanceDisplayTypeForVin put the vin first, so
     * check the argument order at each call.
     */
    fun getLastBTATripsUpdateTime(vin: String): Long
    fun setLastBTATripsUpdateTime(updateTime: Long, vin: String)
    fun getLastBTAAlertsUpdateTime(vin: String): Long
    fun setLastBTAAlertsUpdateTime(updateTime: Long, vin: String)
    fun isScanMyCarEnable(): Boolean
    /**
     * The three check-displayed methods work on the same pair of a nullable vin and a destination
     * time.
     */
    fun isCheckDisplayed(vin: String?, destinationTime: Long?): Boolean
    fun clearCheckDisplayed(vin: String?, destinationTime: Long?)
    fun addCheckDisplayed(vin: String?, destinationTime: Long?)
    /**
     * Notification bubbles are kept per vin as PromotedService; their setters take the service
     * first and the vin second.
     */
    fun getNotificationBubbleServicesList(vin: String): PromotedService?
    fun urlCGU(): String
    /**
     * Close dates are nullable Dates, and their setters take only the vin, no date.
     */
    fun getDateCloseConnectedNotificationsBubbleDimboDiscover(vin: String): Date?
    fun getNotificationBubbleDimboDiscover(vin: String): PromotedService?
    fun getNotificationBubbleVideos(vin: String): PromotedService?
    fun setCloseConnectedNotificationsBubbleDimboDiscover(vin: String)
    fun getDateCloseConnectedNotificationsBubble(vin: String): Date?
    fun setNotificationBubbleDimboDiscover(promotedService: PromotedService, vin: String)
    /**
     * The promoted services list may be null, not just empty.
     */
    fun getPromotedServices(): List<PromotedService>?
    fun setCloseConnectedNotificationsBubble(vin: String)
    fun setNotificationBubbleServicesList(promotedService: PromotedService, vin: String)
    fun setNotificationBubbleVideos(promotedService: PromotedService, vin: String)
    fun setCultureSavedUpdateNeeded(isCultureSaved: Boolean)
    fun isWelcomeTimeline(): Boolean
    fun setWelcomeTimeline(welcomeTimeline: Boolean)
    fun getCurrentMaintenancePerformedId(): Long
    fun setCurrentMaintenancePerformedId(performedId: Long)
    fun setCurrentMaintenanceTab(tabNumber: Int)
    fun getCurrentMaintenanceTab(): Int
    /**
     * Rate-app prompt state: the first view date is a Long and the view count an Int;
     * ignorePopupLikeApp sets the ignore flag.
     */
    fun getPrefRateAppFirstViewDate(): Long
    fun setPrefRateAppFirstViewDate(date: Long)
    fun getPrefRateAppCountViews(): Int
    fun setPrefRateAppCountViews(count: Int)
    fun ignorePopupLikeApp(isIgnore: Boolean)
    fun setPrefLastUpdateRequestReloadData(date: Long)
    fun getPrefLastUpdateRequestReloadData(): Long
    /**
     * Takes the whole SettingsBO, the type that BOSettingsRepository.getSettings delivers.
     */
    fun setSettings(settingsBO: SettingsBO)
    fun isDisableDimboCongrats(vin: String): Boolean
    fun setDisableDimboCongrats(vin: String)
    /**
     * The timeline setters name their parameter isFirstTime, while the getters ask whether the
     * timeline is to do or performed.
     */
    fun isTimeLineToDo(): Boolean
    fun setTimelineToDo(isFirstTime: Boolean)
    fun isTimeLinePerformed(): Boolean
    fun setTimelinePerformed(isFirstTime: Boolean)
    fun isDealerLocatorEnable(): Boolean
    fun getContactFrom(): String
    fun getLogIncidentURL(): String?
    fun isOnlyLastTripEnable(): Boolean
    fun setFirstTimePrecond(value: Boolean)
    fun isBrandUpdateEnable(): Boolean
    fun getBrandUpdateWindowsURL(): String?
    fun getBrandUpdateMacURL(): String?
    fun isMileageUpdated(): Boolean
    fun setMileageUpdate(flag: Boolean)
    fun isSamsEnabled(): Boolean
    fun isPlayListVideoEnabled(): Boolean
    fun isVoyantsEnabled(): Boolean
    fun getUrlVoyants(): String?
    fun isSmartAppsEnable(): Boolean
    fun isCentralPRDV(): Boolean
    fun getPrdvUrl(): String?
    fun isPrdvNative(): Boolean
    fun isOcrAwsEnable(): Boolean
    fun customerHelpEmail(): String
    fun customerHelpTel(): String
    fun isPrdvActive(): Boolean
    fun isAlertListViewed(): Boolean
    fun setAlertListViewed(flag: Boolean)
    fun isTMTSAlertEnabled(): Boolean
    fun getChargeLocatorService(): ChargeLocatorServiceParam?
    fun isLcvLantera(): Boolean
    fun getSettingsUpdate(): String?
    fun putSettingsUpdate(settingsUpdate: String)
    fun isChargingTipsFaqEnable(): Boolean
    fun isDIMBOAlertVisible(): Boolean
    fun setDIMBOAlertVisible(flag: Boolean)
    fun setHomeUIUpdate(flag: Boolean)
    fun isChargeLocatorOnBoardingAlreadyDisplayed(): Boolean
    fun setChargeLocatorOnBoardingAlreadyDisplayed(isAlreadyDisplay: Boolean)
    fun getVersionCode(): Int
    fun setVersionCode(ver: Int)
    fun isOnlyYouEnabled(): Boolean
    fun isPrivilegesEnabled(): Boolean
    /**
     * Maintenance display type per vin as a String; the getter may return null.
     */
    fun setMaintenanceDisplayTypeForVin(vin: String, displayType: String)
    fun getMaintenanceDisplayTypeForVin(vin: String): String?
    fun isFirstTimePrecond(): Boolean
    /**
     * setUpgraded takes and isUpgraded returns a nullable Boolean, so callers must handle null as
     * a third state.
     */
    fun setUpgraded(upgraded: Boolean?)
    /**
     * Feature flags typed Boolean? can come back null, not only true or false.
     */
    fun getMileageUpdateEnable(): Boolean?
    fun getAppHubEnable(): Boolean?
    fun getInfoFuelEnable(): Boolean?
    fun getInfoFuelUrl(): String?
    fun setPrefScanMyCarVehicleDownloadAction(flag: Boolean)
    fun isUpgraded(): Boolean?
    fun getLastTimeShowedPopUp(): Long
    fun setLastTimeShowedPopUp(lastTime: Long)
    fun getPopUpYesClicked(): Boolean
    fun setPopUpYesClicked(clicked: Boolean)
    fun setOnlyYouMember(onlyYouFlag: Boolean)
    fun isOnlyYouMember(): Boolean
    fun isComingFromOnlyYouPresentation(): Boolean
    fun setComingFromOnlyYouPresentation(flag: Boolean)
    fun getSsoUrl(): String?
    fun getHivebriteUrl(): String
    fun isDrivingDataEnable(): Boolean
    /**
     * The form ids and the preconditioning events string are non-null; the other events getters
     * may return null.
     */
    fun getLorroviaAppId(): String
    fun getLorroviaFormId(): String
    fun getLorroviaEventsHome(): String?
    fun getLorroviaEventsDriving(): String?
    fun getLorroviaEventsMaintenance(): String?
    fun getLorroviaEventsVehicle(): String?
    fun getLorroviaEventsPreconditioning(): String
    /**
     * Inactivity dialog flag per vin, with the vin first in the setter.
     */
    fun showDialogInactivity(vin: String): Boolean
    fun setShowDialogInactivity(vin: String, isShown: Boolean)
    fun getSettingsInfo(): String
    fun isDrivingDataVisible(): Boolean
    fun setDrivingDataVisible(isDriving: Boolean)
    fun isValetEnabled(): Boolean
    /**
     * Both take a String, not a Boolean: the getter checks a String flag and the setter stores
     * one.
     */
    fun isDiscoverButtonClicked(flag: String): Boolean
    fun setDiscoverButtonClicked(isClicked: String)
    fun isRemoteLevEnabled(): Boolean
    /**
     * updateLastConnectedMessage takes no argument; getLastConnectedMessage returns a non-null
     * String.
     */
    fun updateLastConnectedMessage()
    fun getLastConnectedMessage(): String
    /**
     * The privacy notification id is an Int. The privacy state is read as a nullable String and
     * written as a non-null one.
     */
    fun getPrivacyNotificationId(): Int
    fun setPrivacyNotificationId(id: Int)
    fun getPrivacyState(): String?
    fun isMyAmiPlayEnabled(): Boolean
    fun getMyAmiPlayStoreUrl(): String?
    fun setPrivacyState(state: String)
    fun isMaintenancePerformedEnable(): Boolean
    fun setPerformedMaintenanceFlag(flag: Boolean)
    fun setDoNotShowBannerButton(isClicked: Boolean)
    fun getDoNotShowBannerButton(): Boolean
    fun clearWelcomeTimeline()
    fun needCGURevalidation(): Boolean
    fun getAccessoriesStoreUrl(): String?
}
