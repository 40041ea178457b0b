/*
 * Implements the SharedPreferenceDataSource interface by forwarding each call to one
 * SharedPreferencesHelper passed to the constructor. Callers in the data layer use it to read and
 * write app settings, feature flags, URLs, tokens and per-vehicle state. This class keeps no state
 * of its own, so calls may come in any order and each result is whatever the helper returns at
 * that moment. Most methods pass their arguments through unchanged. The exceptions are the three
 * onlyYouParams readers, which turn a missing params object into false, and getCustomerHelpTel,
 * which converts the helper value with toString.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.SharedPreferenceDataSource
import com.base.data.datasources.boModels.AssistanceRsaStatus
import com.base.data.datasources.boModels.AssistanceRsaType
import com.base.data.datasources.boModels.SettingsBO
import com.peldeto.bouser.mym.bo.PromotedService
import com.peldeto.mym.ChargeLocatorServiceParam
import com.peldeto.mym.utilities.SharedPreferencesHelper
import java.util.Date

/**
 * The injected helper is the only field, so swapping this class for another
 * SharedPreferenceDataSource only requires matching the helper's behaviour. No argument is checked
 * here, and no default is applied except in the onlyYouParams readers.
 */
class SharedPreferenceDataSourceImpl(private val sharedPreferencesHelper: SharedPreferencesHelper) :
    SharedPreferenceDataSource {

    /**
     * The vin selects which vehicle's onboarding flag the helper updates. The read counterpart
     * isShowOnBoardingO2X takes only the vin, so both calls must use the same vin string for the
     * same vehicle.
     */
    override fun setShowOnBoardingO2X(vin: String,displayed: Boolean) =
        this.sharedPreferencesHelper.setShowOnBoardingO2X(vin, displayed)

    override fun isShowOnBoardingO2X(vin: String): Boolean =
        this.sharedPreferencesHelper.isShowOnBoardingO2X(vin)

    /**
     * The O2X flags, phone and URLs take no vin, so they are global rather than per vehicle. Each
     * is a plain helper property read with a non-null return type.
     */
    override fun isO2xServiceEnable(): Boolean =
        this.sharedPreferencesHelper.isO2xServiceEnable

    override fun getO2xPhoneSOS(): String =
        this.sharedPreferencesHelper.o2XPhoneSOS

    override fun isO2xMaintenanceEnable(): Boolean =
        this.sharedPreferencesHelper.isO2xMaintenanceEnable


    override fun isO2xBoutiqueEnable(): Boolean =
        this.sharedPreferencesHelper.isO2xBoutiqueEnable

    override fun getO2xServiceURL(): String =
        this.sharedPreferencesHelper.o2xServiceURL


    override fun getO2xMaintenanceURL(): String =
        this.sharedPreferencesHelper.o2xMaintenanceURL


    override fun getO2xBoutiqueURL(): String =
        this.sharedPreferencesHelper.o2xBoutiqueURL


    override fun isAssistanceRsaEnable(): Boolean =
        this.sharedPreferencesHelper.isAssistanceRsaEnable

    /**
     * Unlike saveSubmission and deleteIdForKeepTrack, which require a non-null vin, this accepts a
     * null vin and forwards it unchanged. Any handling of a null vin therefore happens inside the
     * helper.
     */
    override fun getIdForKeepTrack(vin: String?): String =
        this.sharedPreferencesHelper.getIdForKeepTrack(vin)

    override fun getAssistanceBrandPhone(): String =
        this.sharedPreferencesHelper.assistanceBrandPhone

    /**
     * The types list is nullable while getAssistanceRsaStatuses returns a non-null list, so
     * callers must null-check only the types.
     */
    override fun getAssistanceRsaTypes(): List<AssistanceRsaType>? =
        this.sharedPreferencesHelper.assistanceRsaTypes

    override fun saveSubmission(vin: String, id: String) =
        this.sharedPreferencesHelper.saveSubmission(vin, id)

    override fun getAssistanceRsaStatuses(): List<AssistanceRsaStatus> =
        this.sharedPreferencesHelper.assistanceRsaStatuses

    override fun deleteIdForKeepTrack(vin: String) =
        this.sharedPreferencesHelper.deleteIdForKeepTrack(vin)

    /**
     * Trip and alert refresh times are Long values kept per vin. The setters take updateTime
     * before vin, the reverse of setShowOnBoardingO2X. Because the types differ (Long versus
     * String), swapped arguments fail to compile rather than landing under the wrong key.
     */
    override fun getLastBTATripsUpdateTime(vin: String): Long =
        this.sharedPreferencesHelper.getLastBTATripsUpdateTime(vin)

    override fun setLastBTATripsUpdateTime(updateTime: Long, vin: String) =
        this.sharedPreferencesHelper.setLastBTATripsUpdateTime(updateTime, vin)

    override fun getLastBTAAlertsUpdateTime(vin: String): Long =
        this.sharedPreferencesHelper.getLastBTAAlertsUpdateTime(vin)

    override fun setLastBTAAlertsUpdateTime(updateTime: Long, vin: String) =
        this.sharedPreferencesHelper.setLastBTAAlertsUpdateTime(updateTime, vin)

    override fun isScanMyCarEnable(): Boolean =
        this.sharedPreferencesHelper.isScanMyCarEnable

    /**
     * All three check-displayed methods take a nullable vin and a nullable departTime and pass
     * both straight through. Together the pair identifies the entry the helper adds, queries or
     * clears.
     */
    override fun isCheckDisplayed(vin: String?, departTime: Long?): Boolean =
        this.sharedPreferencesHelper.isCheckDisplayed(vin, departTime)

    /**
     * The helper method called here is clearCheckDisplay, not clearCheckDisplayed, so a search by
     * the interface name will not find the helper side.
     */
    override fun clearCheckDisplayed(vin: String?, departTime: Long?) =
        this.sharedPreferencesHelper.clearCheckDisplay(vin, departTime)

    override fun addCheckDisplayed(vin: String?, departTime: Long?) =
        this.sharedPreferencesHelper.addCheckDisplayed(vin, departTime)

    /**
     * Returns null when the helper has no bubble for this vin. The matching writer,
     * setNotificationBubbleServicesList, takes the PromotedService first and the vin second.
     */
    override fun getNotificationBubbleServicesList(vin: String): PromotedService? {
        return this.sharedPreferencesHelper.getNotificationBubbleServicesList(vin)
    }

    /**
     * Reads the helper's cguWebViewUrl property. It is the same helper as everywhere else; the
     * missing this. prefix makes no difference.
     */
    override fun urlCGU(): String {
        return sharedPreferencesHelper.cguWebViewUrl
    }

    /**
     * The close date is nullable, so callers must treat null as the case where the helper has no
     * date for the vin.
     */
    override fun getDateCloseConnectedNotificationsBubbleDimboDiscover(vin: String): Date? {
        return this.sharedPreferencesHelper.getDateCloseConnectedNotificationsBubbleDimboDiscover(vin)
    }

    override fun getNotificationBubbleDimboDiscover(vin: String): PromotedService? {
        return this.sharedPreferencesHelper.getNotificationBubbleDimboDiscover(vin)
    }

    override fun getNotificationBubbleVideos(vin: String): PromotedService? {
        return this.sharedPreferencesHelper.getNotificationBubbleVideos(vin)
    }

    /**
     * Only the vin is passed, so the helper decides which close date is recorded. The caller
     * cannot supply a time.
     */
    override fun setCloseConnectedNotificationsBubbleDimboDiscover(vin: String) {
        this.sharedPreferencesHelper.setCloseConnectedNotificationsBubbleDimboDiscover(vin)
    }

    override fun setNotificationBubbleDimboDiscover(promotedService: PromotedService, vin: String) {
        this.sharedPreferencesHelper.setNotificationBubbleDimboDiscover(
            promotedService, vin
        )
    }

    override fun getDateCloseConnectedNotificationsBubble(vin: String): Date? {
        return this.sharedPreferencesHelper.getDateCloseConnectedNotificationsBubble(vin)
    }

    /**
     * Both the list and its elements are nullable, so callers need to check the list and then each
     * entry.
     */
    override fun getPromotedServices(): List<PromotedService?>? {
        return this.sharedPreferencesHelper.promotedServices
    }

    override fun setCloseConnectedNotificationsBubble(vin: String) {
        this.sharedPreferencesHelper.setCloseConnectedNotificationsBubble(vin)
    }

    override fun setNotificationBubbleServicesList(
        promotedService: PromotedService,
        vin: String
    ) {
        this.sharedPreferencesHelper.setNotificationBubbleServicesList(
            promotedService,
            vin
        )
    }

    override fun setNotificationBubbleVideos(promotedService: PromotedService, vin: String) {
        this.sharedPreferencesHelper.setNotificationBubbleVideos(promotedService, vin)
    }

    /**
     * This class offers only a setter for this flag and no matching getter.
     */
    override fun setCultureSavedUpdateNeeded(isUpdateNeeded: Boolean) {
        this.sharedPreferencesHelper.setCultureSavedUpdateNeeded(isUpdateNeeded)
    }

    /**
     * A null token is accepted and forwarded to the helper's setMymToken; getMyMToken can likewise
     * return null.
     */
    override fun setMyMToken(myMToken: String?) {
        this.sharedPreferencesHelper.setMymToken(myMToken)
    }

    override fun getMyMToken(): String? {
        return this.sharedPreferencesHelper.getMymToken()
    }

    override fun isWelcomeTimeline(): Boolean {
        return this.sharedPreferencesHelper.isWelcomeTimeline()
    }

    override fun setWelcomeTimeline(isFirstTime: Boolean) {
        this.sharedPreferencesHelper.setWelcomeTimeline(isFirstTime)
    }

    /**
     * The tab number passes through in both directions with no range check here. Any bound on
     * valid tab indexes is left to the helper or the UI.
     */
    override fun getCurrentMaintenanceTab(): Int {
        return this.sharedPreferencesHelper.getCurrentMaintenanceTab()
    }

    override fun setCurrentMaintenanceTab(currentTabNumber: Int) {
        this.sharedPreferencesHelper.setCurrentMaintenanceTab(currentTabNumber)
    }

    override fun isTimeLineToDo(): Boolean {
        return this.sharedPreferencesHelper.isTimelineToDo()
    }

    /**
     * The maintenance-performed id is a Long; the setter's parameter is named mtCode but is
     * forwarded as that same id.
     */
    override fun getCurrentMaintenancePerformedId(): Long {
        return sharedPreferencesHelper.getCurrentMaintenancePerformedId()
    }

    override fun setCurrentMaintenancePerformedId(mtCode: Long) {
        sharedPreferencesHelper.setCurrentMaintenancePerformedId(mtCode)
    }

    /**
     * This welcome flag is keyed by accountId rather than vin. The setter takes the Boolean first
     * and the accountId second.
     */
    override fun setWelcomeSalesForce(isFirstTime: Boolean, accountId: String) {
        this.sharedPreferencesHelper.setWelcomeSalesForce(isFirstTime, accountId)
    }

    override fun isWelcomeSalesForce(accountId: String): Boolean {
        return this.sharedPreferencesHelper.isWelcomeSalesForce(accountId)
    }

    /**
     * The rate-app prompt uses two values: a first-view time as Long and a view count as Int.
     */
    override fun getPrefRateAppFirstViewDate(): Long {
        return this.sharedPreferencesHelper.getPrefRateAppFirstViewDate()
    }

    override fun setPrefRateAppFirstViewDate(date: Long) {
        this.sharedPreferencesHelper.setPrefRateAppFirstViewDate(date)
    }

    override fun getPrefRateAppCountViews(): Int {
        return this.sharedPreferencesHelper.getPrefRateAppCountViews()
    }

    /**
     * This class does no counting. It forwards whatever count the caller passes, so incrementing
     * is up to the caller.
     */
    override fun setPrefRateAppCountViews(count: Int) {
        this.sharedPreferencesHelper.setPrefRateAppCountViews(count)
    }

    /**
     * Forwards to the helper's setIgnorePopupLikeApp. This class has no getter for this flag.
     */
    override fun ignorePopupLikeApp(ignore: Boolean) {
        this.sharedPreferencesHelper.setIgnorePopupLikeApp(ignore)
    }

    /**
     * The parameter is named isFirstTime, but the value is the to-do timeline flag that
     * isTimeLineToDo later queries through the helper's isTimelineToDo.
     */
    override fun setTimelineToDo(isFirstTime: Boolean) {
        this.sharedPreferencesHelper.setTimelineToDo(isFirstTime)
    }

    override fun isTimeLinePerformed(): Boolean {
        return this.sharedPreferencesHelper.isTimelinePerformed()
    }

    /**
     * Same pattern as setTimelineToDo, for the performed timeline queried by isTimeLinePerformed.
     */
    override fun setTimelinePerformed(isFirstTime: Boolean) {
        this.sharedPreferencesHelper.setTimelinePerformed(isFirstTime)
    }

    override fun isDealerLocatorEnable(): Boolean =
        this.sharedPreferencesHelper.isDealerLocatorEnable

    override fun getContactFrom(): String {
        return sharedPreferencesHelper.contactFrom
    }

    override fun getLogIncidentURL(): String =
        this.sharedPreferencesHelper.logIncidentURL

    override fun isOnlyLastTripEnable(): Boolean {
        return sharedPreferencesHelper.isOnlyLastTripEnable
    }

    /**
     * The reload timestamp is a Long passed through unchanged. Any comparison against the current
     * time is left to callers.
     */
    override fun setPrefLastUpdateRequestReloadData(lastReloadData: Long) {
        this.sharedPreferencesHelper.setPrefLastUpdateRequestReloadData(lastReloadData)
    }

    override fun getPrefLastUpdateRequestReloadData(): Long {
        return this.sharedPreferencesHelper.getPrefLastUpdateRequestReloadData()
    }

    /**
     * The cat token is nullable in both directions, so passing null to setCatToken is allowed by
     * the signature.
     */
    override fun getCatToken(): String? =
        this.sharedPreferencesHelper.catToken

    override fun setCatToken(catToken: String?) {
        this.sharedPreferencesHelper.setCatToken(catToken)
    }

    /**
     * Forwards to the helper's setSettingBO. This class has no getter returning a SettingsBO;
     * settings are read back only as the strings from getSettingsUpdate and getSettingsInfo.
     */
    override fun setSettings(settingsBO: SettingsBO) {
        sharedPreferencesHelper.setSettingBO(settingsBO)
    }

    override fun setLastLrrResponse(response: String) =
        this.sharedPreferencesHelper.setLastLrrResponse(response)

    override fun getLastLrrResponse(): String =
        this.sharedPreferencesHelper.lastLrrResponse

    override fun isDisableDimboCongrats(vin: String): Boolean =
        this.sharedPreferencesHelper.isDisableDimboCongrats(vin)

    override fun setDisableDimboCongrats(vin: String) =
        this.sharedPreferencesHelper.setDisableDimboCongrats(vin)

    override fun isBrandUpdateEnable(): Boolean =
        sharedPreferencesHelper.isBrandUpdateEnable

    /**
     * Unlike the isBrandUpdateEnable flag, both download URLs are nullable, so a caller can see
     * the flag on and a URL still null.
     */
    override fun getBrandUpdateWindowsURL(): String? =
        sharedPreferencesHelper.brandUpdateWindowsURL

    override fun getBrandUpdateMacURL(): String? =
        sharedPreferencesHelper.brandUpdateMacURL

    override fun isMileageUpdated(): Boolean =
        sharedPreferencesHelper.isMileageUpdated

    override fun setMileageUpdate(isUpdated: Boolean) {
        sharedPreferencesHelper.setMileageUpdate(isUpdated)
    }

    override fun isSamsEnabled(): Boolean =
        sharedPreferencesHelper.isSamsEnabled

    override fun isPlayListVideoEnabled(): Boolean =
        sharedPreferencesHelper.playListVideoEnable

    override fun isVoyantsEnabled(): Boolean =
        sharedPreferencesHelper.isVoyantsEnabled

    /**
     * Reads the helper property spelled urlVoyents. Any rename has to follow the helper's
     * spelling.
     */
    override fun getUrlVoyants(): String =
        sharedPreferencesHelper.urlVoyents

    override fun isSamsTmtsInWebview(): Boolean =
        sharedPreferencesHelper.isSamsTmtsInWebview

    override fun isSamsNavcoInWebview(): Boolean =
        sharedPreferencesHelper.isSamsNavcoInWebview

    override fun isDimboWebviewEnabled(): Boolean =
        sharedPreferencesHelper.isDimboWebviewEnable

    override fun isSamsRemotelevInWebview(): Boolean =
        sharedPreferencesHelper.isSamsRemotelevInWebview

    override fun isSmartAppsEnable(): Boolean =
        sharedPreferencesHelper.isSmartAppsEnable

    override fun isDimboEnable(): Boolean =
        sharedPreferencesHelper.isDimboEnable

    /**
     * Unlike most flags here, this calls the helper's isRemoteAccessEnable() method rather than
     * reading a property.
     */
    override fun isRaccessEnable(): Boolean =
        sharedPreferencesHelper.isRemoteAccessEnable()

    override fun isCentralPRDV(): Boolean =
        sharedPreferencesHelper.isCentralPRDV

    override fun getPrdvUrl(): String =
        sharedPreferencesHelper.prdvUrl

    override fun isPrdvNative(): Boolean =
        sharedPreferencesHelper.isPrdvNative

    override fun isOcrAwsEnable(): Boolean =
        sharedPreferencesHelper.isOcrAwsEnable

    override fun customerHelpEmail(): String =
        sharedPreferencesHelper.customerHelpEmail
    /**
     * The helper value is converted with toString instead of being returned directly, so the
     * result is that value's string form.
     */
    override fun getCustomerHelpTel(): String? =
        sharedPreferencesHelper.customerHelpTel.toString()

    override fun isPrdvActive(): Boolean =
        sharedPreferencesHelper.isPrdvActive

    override fun isAlertListViewed(): Boolean =
        sharedPreferencesHelper.isAlertListViewed

    override fun setAlertListViewed(alertlistviewed: Boolean) {
        sharedPreferencesHelper.setAlertListViewed(alertlistviewed)
    }

    override fun isTMTSAlertEnabled(): Boolean =
        sharedPreferencesHelper.isTMTSAlertEnabled

    /**
     * Returns null when the helper has no charge-locator parameters; callers must check before
     * using them.
     */
    override fun getChargeLocatorService(): ChargeLocatorServiceParam? =
        sharedPreferencesHelper.chargeLocatorService

    override fun isLcvLantera(): Boolean =
        sharedPreferencesHelper.isLcvLantera

    override fun isDIMBOAlertVisible(): Boolean =
        sharedPreferencesHelper.isDIMBOAlertVisible

    override fun setDIMBOAlertVisible(isVisible: Boolean) {
        sharedPreferencesHelper.setDIMBOAlertVisible(isVisible)
    }

    /**
     * The settings update is a plain String passed through in both directions; it is written back
     * by putSettingsUpdate.
     */
    override fun getSettingsUpdate(): String =
        sharedPreferencesHelper.settingsUpdate

    override fun putSettingsUpdate(settingsUpdate: String) {
        sharedPreferencesHelper.putSettingsUpdate(settingsUpdate)
    }

    override fun isChargingTipsFaqEnable(): Boolean =
        sharedPreferencesHelper.isChargingTipsFaqEnable

    override fun isChargeLocatorOnBoardingAlreadyDisplayed(): Boolean =
        sharedPreferencesHelper.isChargeLocatorOnBoardingAlreadyDisplayed

    override fun setChargeLocatorOnBoardingAlreadyDisplayed(isChargeLocatorOnBoardingAlreadyDisplayed: Boolean) {
        sharedPreferencesHelper.setChargeLocatorOnBoardingAlreadyDisplayed(isChargeLocatorOnBoardingAlreadyDisplayed)
    }

    override fun setHomeUIUpdate(homeUIUpdate: Boolean) {
        sharedPreferencesHelper.setHomeUIUpdate(homeUIUpdate)
    }

    override fun setFirstTimePrecond(isFirstPrecond: Boolean) {
        sharedPreferencesHelper.setFirstTimePrecond(isFirstPrecond)
    }

    override fun isFirstTimePrecond(): Boolean =
        sharedPreferencesHelper.isFirstTimePrecond

    /**
     * Both the version code getter and setter use the helper's appVersionCode property directly.
     */
    override fun getVersionCode(): Int =
        sharedPreferencesHelper.appVersionCode

    override fun setVersionCode(versionCode: Int) {
        sharedPreferencesHelper.appVersionCode = versionCode
    }

    /**
     * The upgraded flag is a nullable Boolean, so it has three states: true, false and null.
     * isUpgraded can return null, and callers must treat it separately from false.
     */
    override fun setUpgraded(isUpgraded: Boolean?) {
        sharedPreferencesHelper.setUpgraded(isUpgraded)
    }

    override fun isUpgraded(): Boolean? =
        sharedPreferencesHelper.isUpgraded

    /**
     * The pop-up time is a Long and the yes-clicked flag a Boolean; each has a getter and a setter
     * forwarding to the helper.
     */
    override fun getLastTimeShowedPopUp(): Long =
        sharedPreferencesHelper.lastTimeShowedPopUp

    override fun setLastTimeShowedPopUp(timeShowedPopUp: Long) {
        sharedPreferencesHelper.setLastTimeShowedPopUp(timeShowedPopUp)
    }

    override fun getPopUpYesClicked(): Boolean =
        sharedPreferencesHelper.popUpYesClicked

    override fun setPopUpYesClicked(isPopUpYesClicked: Boolean) {
        sharedPreferencesHelper.setPopUpYesClicked(isPopUpYesClicked)
    }

    /**
     * These three enable flags are nullable Booleans returned without a default. This differs from
     * the onlyYouParams readers, which coalesce null to false.
     */
    override fun getMileageUpdateEnable(): Boolean? =
        sharedPreferencesHelper.mileageUpdateEnable

    override fun getAppHubEnable(): Boolean? =
        sharedPreferencesHelper.appHubEnable

    override fun getInfoFuelEnable(): Boolean? =
        sharedPreferencesHelper.infoFuelEnable

    override fun getInfoFuelUrl(): String? =
        sharedPreferencesHelper.infoFuelUrl

    /**
     * Forwards to the helper's setPrefScanMyCarVehicleDownload; the Action suffix exists only in
     * this class's method name.
     */
    override fun setPrefScanMyCarVehicleDownloadAction(isActionSMC: Boolean) {
        sharedPreferencesHelper.setPrefScanMyCarVehicleDownload(isActionSMC)
    }

    override fun setOnlyYouMember(isOnlyYouMember: Boolean) {
        sharedPreferencesHelper.setOnlyYouMember(isOnlyYouMember)
    }

    /**
     * The member flag is a direct helper property and does not depend on onlyYouParams, so it can
     * be true while isOnlyYouEnabled is false.
     */
    override fun isOnlyYouMember(): Boolean =
        sharedPreferencesHelper.isOnlyYouMember

    /**
     * When onlyYouParams is null, the Elvis operator returns false. For example, with no params
     * loaded, isOnlyYouEnabled, isPrivilegesEnabled and isValetEnabled all return false; otherwise
     * each returns its own field from the params.
     */
    override fun isOnlyYouEnabled(): Boolean =
        sharedPreferencesHelper.onlyYouParams?.isOnlyYouEnabled ?: false

    override fun isPrivilegesEnabled(): Boolean =
        sharedPreferencesHelper.onlyYouParams?.isPrivilegesEnabled ?: false

    /**
     * The display type is a String kept per vin; getMaintenanceDisplayTypeForVin returns a
     * non-null String for the same vin.
     */
    override fun setMaintenanceDisplayTypeForVin(
        vin: String,
        displayType: String
    ) {
        sharedPreferencesHelper.setMaintenanceDisplayTypeForVin(
            vin,
            displayType
        )
    }

    override fun getMaintenanceDisplayTypeForVin(vin: String): String {
        return sharedPreferencesHelper.getMaintenanceDisplayTypeForVin(vin)
    }

    /**
     * The getter name has no "is" prefix, but it reads the helper's
     * isComingFromOnlyYouPresentation property.
     */
    override fun comingFromOnlyYouPresentation(): Boolean {
        return sharedPreferencesHelper.isComingFromOnlyYouPresentation
    }

    override fun setComingFromOnlyYouPresentation(isComingFromOnlyYouPresentation: Boolean) {
        sharedPreferencesHelper.setComingFromOnlyYouPresentation(isComingFromOnlyYouPresentation)
    }

    override fun getSsoUrl(): String {
        return sharedPreferencesHelper.ssoUrl
    }

    override fun getHivebriteUrl(): String {
        return sharedPreferencesHelper.hivebriteUrl
    }

    override fun isDrivingDataEnable(): Boolean {
        return sharedPreferencesHelper.drivingDataEnable
    }


    /**
     * All seven of these getters are read-only String properties. This class has no setters for
     * any of them.
     */
    override fun getLorroviaAppId(): String {
        return sharedPreferencesHelper.lorroviaAppId
    }

    override fun getLorroviaFormId(): String {
        return sharedPreferencesHelper.lorroviaFormId
    }

    override fun getLorroviaEventsHome(): String {
        return sharedPreferencesHelper.lorroviaEventsHome
    }

    override fun getLorroviaEventsDriving(): String {
        return sharedPreferencesHelper.lorroviaEventsDriving
    }

    override fun getLorroviaEventsMaintenance(): String {
        return sharedPreferencesHelper.lorroviaEventsMaintenance
    }

    override fun getLorroviaEventsVehicle(): String {
        return sharedPreferencesHelper.lorroviaEventsVehicle
    }

    override fun getLorroviaEventsPreconditioning(): String {
        return sharedPreferencesHelper.lorroviaEventsPreconditioning
    }

    /**
     * The inactivity dialog flag is kept per vin; setShowDialogInactivity takes the vin first and
     * the Boolean second.
     */
    override fun showDialogInactivity(vin: String): Boolean {
        return sharedPreferencesHelper.showDialogInactivity(vin)
    }

    override fun setShowDialogInactivity(vin: String, isShownDialog: Boolean) {
        sharedPreferencesHelper.setShowDialogInactivity(vin, isShownDialog)
    }

    override fun getSettingsInfo(): String {
        return sharedPreferencesHelper.settingsInfo
    }

    override fun isDrivingDataVisible(): Boolean {
        return sharedPreferencesHelper.drivingDataVisible
    }

    /**
     * Forwards to the helper's setDrivingVisible, while isDrivingDataVisible reads the
     * drivingDataVisible property.
     */
    override fun setDrivingDataVisible(isDrivingVisible: Boolean) {
        sharedPreferencesHelper.setDrivingVisible(isDrivingVisible)
    }

    override fun isValetEnabled(): Boolean {
        return sharedPreferencesHelper.onlyYouParams?.isValetEnabled
            ?: false
    }

    /**
     * The discover state is keyed by an arbitrary flag string. The setter takes only that string,
     * so this class offers no way to set it back to false.
     */
    override fun isDiscoverButtonClicked(flag: String): Boolean {
        return sharedPreferencesHelper.isDiscoverButtonClicked(flag)
    }

    override fun setDiscoverButtonClicked(flag: String) {
        sharedPreferencesHelper.setDiscoverButtonClicked(flag)
    }

    override fun isRemoteLevEnabled(): Boolean {
        return sharedPreferencesHelper.isRemoteLevEnabled
    }

    /**
     * Last culture is a read-write helper property; the getter and setter use it directly.
     */
    override fun getLastCulture(): String {
        return sharedPreferencesHelper.lastCulture
    }

    override fun setLastCulture(lastCulture: String) {
        sharedPreferencesHelper.lastCulture = lastCulture
    }

    /**
     * Takes no argument, so the helper produces the new message. getLastConnectedMessage may
     * return null.
     */
    override fun updateLastConnectedMessage() {
        sharedPreferencesHelper.updateLastConnectedMessage()
    }

    override fun getLastConnectedMessage(): String? {
        return sharedPreferencesHelper.lastConnectedMessage
    }

    /**
     * Privacy state (String) and notification id (Int) are both assigned straight to helper
     * properties, with no conversion.
     */
    override fun getPrivacyState(): String {
        return sharedPreferencesHelper.privacyState
    }

    override fun setPrivacyState(state: String) {
        sharedPreferencesHelper.privacyState = state
    }

    override fun getPrivacyNotificationId(): Int {
        return sharedPreferencesHelper.privacyNotificationId
    }

    override fun setPrivacyNotificationId(notificationId: Int) {
        sharedPreferencesHelper.privacyNotificationId = notificationId
    }

    override fun isMaintenancePerformedEnable(): Boolean {
        return sharedPreferencesHelper.isMaintenancePerformedEnable
    }

    /**
     * Writes the same isMaintenancePerformedEnable property that isMaintenancePerformedEnable
     * reads, despite the different method name.
     */
    override fun setPerformedMaintenanceFlag(performedMaintenanceFlag: Boolean) {
        sharedPreferencesHelper.isMaintenancePerformedEnable = performedMaintenanceFlag
    }

    /**
     * The flag is passed unchanged, not inverted, to setOnBoardTripBannerEnable. Passing true sets
     * the helper's onBoardTripBannerEnable to true, and getDoNotShowBannerButton returns that same
     * property.
     */
    override fun setDoNotShowBannerButton(doNotShowBanner: Boolean) {
        sharedPreferencesHelper.setOnBoardTripBannerEnable(doNotShowBanner)
    }

    override fun getDoNotShowBannerButton(): Boolean {
        return sharedPreferencesHelper.onBoardTripBannerEnable
    }

    /**
     * Calls a dedicated clear method on the helper rather than passing a value to
     * setWelcomeTimeline.
     */
    override fun clearWelcomeTimeline() {
        sharedPreferencesHelper.clearWelcomeTimeline()
    }

    override fun getAccessoriesStoreUrl(): String {
        return sharedPreferencesHelper.accessoriesStoreUrl
    }

    /**
     * This is a method call on the helper rather than a property read; this class does no work of
     * its own to decide whether revalidation is needed.
     */
    override fun needCGURevalidation(): Boolean {
        return sharedPreferencesHelper.needCGURevalidation()
    }

    /**
     * The enable flag and the store URL are separate helper properties; this class does not tie
     * one to the other.
     */
    override fun isMyAmiPlayEnabled(): Boolean {
        return sharedPreferencesHelper.isMyAmiPlayEnabled
    }

    override fun getMyAmiPlayStoreUrl(): String {
        return sharedPreferencesHelper.myAmiPlayStoreUrl
    }
}
