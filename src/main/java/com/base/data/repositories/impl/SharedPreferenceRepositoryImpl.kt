/*
 * Implements the domain SharedPreferenceRepository by forwarding every call, with the same
 * arguments in the same order, to the injected SharedPreferenceDataSource and returning its result
 * unchanged. Apart from that one reference the class holds no state, so storage, defaults, caching
 * and threading are whatever the data source does. The methods fall into three shapes: getter and
 * setter pairs for app state such as tokens, flags and timestamps; read-only flags and URLs with
 * no setter here; and entries keyed by a vin string. Nullable return types pass null straight
 * through, and nullable parameters are handed on unchecked.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.SharedPreferenceDataSource
import com.base.data.datasources.boModels.AssistanceRsaStatus
import com.base.data.datasources.boModels.AssistanceRsaType
import com.base.data.datasources.boModels.SettingsBO
import com.base.domain.repository.SharedPreferenceRepository
import com.peldeto.bouser.mym.bo.PromotedService
import com.peldeto.mym.ChargeLocatorServiceParam
import java.util.Date

/**
 * The data source arrives through the constructor and is the only collaborator, so whichever
 * SharedPreferenceDataSource is supplied, such as a fake in tests, decides the behaviour of every
 * method in this class.
 */
class SharedPreferenceRepositoryImpl(
    private val sharedPreferenceDataSource: SharedPreferenceDataSource
) : SharedPreferenceRepository {
    /**
     * The vin is forwarded exactly as given, with no trimming or case change here. Callers that
     * need a normalised key must do that before calling.
     */
    override fun setShowOnBoardingO2X(vin: String, showing: Boolean) {
        sharedPreferenceDataSource.setShowOnBoardingO2X(vin, showing)
    }

    override fun isShowOnBoardingO2X(vin: String): Boolean {
        return sharedPreferenceDataSource.isShowOnBoardingO2X(vin)
    }

    /**
     * The O2x values from here to getO2xBoutiqueURL are only readable through this class. None of
     * them has a setter here, so they change only inside the data source.
     */
    override fun isO2xServiceEnable(): Boolean {
        return sharedPreferenceDataSource.isO2xServiceEnable()
    }

    /**
     * Declared non-null, so a missing value cannot reach callers as null through this method.
     * Whatever fallback the data source returns is passed on as it is.
     */
    override fun getO2xPhoneSOS(): String {
        return sharedPreferenceDataSource.getO2xPhoneSOS()
    }

    override fun isO2xMaintenanceEnable(): Boolean {
        return sharedPreferenceDataSource.isO2xMaintenanceEnable()
    }

    override fun isO2xBoutiqueEnable(): Boolean {
        return sharedPreferenceDataSource.isO2xBoutiqueEnable()
    }

    override fun getO2xServiceURL(): String {
        return sharedPreferenceDataSource.getO2xServiceURL()
    }

    override fun getO2xMaintenanceURL(): String {
        return sharedPreferenceDataSource.getO2xMaintenanceURL()
    }

    override fun getO2xBoutiqueURL(): String {
        return sharedPreferenceDataSource.getO2xBoutiqueURL()
    }

    override fun isAssistanceRsaEnable(): Boolean {
        return sharedPreferenceDataSource.isAssistanceRsaEnable()
    }

    /**
     * Here vin is nullable, while saveSubmission and deleteIdForKeepTrack require a non-null vin.
     * A null vin goes to the data source untouched, and a null result comes back unchanged.
     */
    override fun getIdForKeepTrack(vin: String?): String? {
        return sharedPreferenceDataSource.getIdForKeepTrack(vin)
    }

    override fun getAssistanceBrandPhone(): String? {
        return sharedPreferenceDataSource.getAssistanceBrandPhone()
    }

    override fun getAssistanceRsaTypes(): List<AssistanceRsaType> {
        return sharedPreferenceDataSource.getAssistanceRsaTypes()
    }

  /**
   * Arguments go vin first, then id. Both are String, so swapping them at a call site still
   * compiles but hands the data source the two values the wrong way round.
   */
  override fun saveSubmission(vin: String, id: String) {
    sharedPreferenceDataSource.saveSubmission(vin, id)
  }

  override fun getAssistanceRsaStatuses(): List<AssistanceRsaStatus> {
        return sharedPreferenceDataSource.getAssistanceRsaStatuses()
    }

    /**
     * Unlike getIdForKeepTrack, this needs a non-null vin, so a caller holding a nullable vin must
     * check it before deleting.
     */
    override fun deleteIdForKeepTrack(vin: String) {
        return sharedPreferenceDataSource.deleteIdForKeepTrack(vin)
    }

    /**
     * Trips and alerts each have their own timestamp pair. Refreshing one does not move the other,
     * so each setter must be called for its own data.
     */
    override fun getLastBTATripsUpdateTime(vin: String): Long {
        return sharedPreferenceDataSource.getLastBTATripsUpdateTime(vin)
    }

    /**
     * Takes updateTime before vin, the reverse of the vin-first order in saveSubmission and
     * setShowOnBoardingO2X. One is Long and the other String, so a swap fails to compile.
     */
    override fun setLastBTATripsUpdateTime(updateTime: Long, vin: String) {
        sharedPreferenceDataSource.setLastBTATripsUpdateTime(updateTime, vin)
    }

    override fun getLastBTAAlertsUpdateTime(vin: String): Long {
        return sharedPreferenceDataSource.getLastBTAAlertsUpdateTime(vin)
    }

    override fun setLastBTAAlertsUpdateTime(updateTime: Long, vin: String) {
        sharedPreferenceDataSource.setLastBTAAlertsUpdateTime(updateTime, vin)
    }

    override fun isScanMyCarEnable(): Boolean {
        return sharedPreferenceDataSource.isScanMyCarEnable()
    }

    /**
     * isCheckDisplayed, clearCheckDisplayed and addCheckDisplayed all take the same nullable pair
     * (vin, destinationTime). Either value may be null and is forwarded without a check.
     */
    override fun isCheckDisplayed(vin: String?, destinationTime: Long?): Boolean {
        return sharedPreferenceDataSource.isCheckDisplayed(vin, destinationTime)
    }

    override fun clearCheckDisplayed(vin: String?, destinationTime: Long?) {
        sharedPreferenceDataSource.clearCheckDisplayed(vin, destinationTime)
    }

    override fun addCheckDisplayed(vin: String?, destinationTime: Long?) {
        sharedPreferenceDataSource.addCheckDisplayed(vin, destinationTime)
    }

    /**
     * Returns one nullable PromotedService for the given vin. The matching write is
     * setNotificationBubbleServicesList.
     */
    override fun getNotificationBubbleServicesList(vin: String): PromotedService? {
        return sharedPreferenceDataSource.getNotificationBubbleServicesList(vin)
    }

    override fun urlCGU(): String {
        return sharedPreferenceDataSource.urlCGU()
    }

    /**
     * Returns java.util.Date, not the Long timestamps used elsewhere in this class. To compare it
     * with those values, call getTime() to get milliseconds.
     */
    override fun getDateCloseConnectedNotificationsBubbleDimboDiscover(vin: String): Date? {
        return sharedPreferenceDataSource.getDateCloseConnectedNotificationsBubbleDimboDiscover(vin)
    }

    override fun getNotificationBubbleDimboDiscover(vin: String): PromotedService? {
        return sharedPreferenceDataSource.getNotificationBubbleDimboDiscover(vin)
    }

    override fun getNotificationBubbleVideos(vin: String): PromotedService? {
        return sharedPreferenceDataSource.getNotificationBubbleVideos(vin)
    }

    /**
     * Only the vin is supplied and no date. So the Date later returned by
     * getDateCloseConnectedNotificationsBubbleDimboDiscover is produced by the data source, not by
     * the caller.
     */
    override fun setCloseConnectedNotificationsBubbleDimboDiscover(vin: String) {
        sharedPreferenceDataSource.setCloseConnectedNotificationsBubbleDimboDiscover(vin)
    }

    override fun getDateCloseConnectedNotificationsBubble(vin: String): Date? {
        return sharedPreferenceDataSource.getDateCloseConnectedNotificationsBubble(vin)
    }

    /**
     * promotedService is non-null, so null cannot be passed through this method to clear the
     * entry. The getter's nullable result is the only place null appears.
     */
    override fun setNotificationBubbleDimboDiscover(
        promotedService: PromotedService,
        vin: String
    ) {
        sharedPreferenceDataSource.setNotificationBubbleDimboDiscover(promotedService, vin)
    }

    /**
     * The result may be null or an empty list, and the two are passed through as distinct values,
     * so callers need to handle both.
     */
    override fun getPromotedServices(): List<PromotedService>? {
        return sharedPreferenceDataSource.getPromotedServices()
    }

    /**
     * Like the DimboDiscover variant, this takes only the vin. Any date read back through
     * getDateCloseConnectedNotificationsBubble comes from the data source.
     */
    override fun setCloseConnectedNotificationsBubble(vin: String) {
        sharedPreferenceDataSource.setCloseConnectedNotificationsBubble(vin)
    }

    override fun setNotificationBubbleServicesList(
        promotedService: PromotedService,
        vin: String
    ) {
        sharedPreferenceDataSource.setNotificationBubbleServicesList(promotedService, vin)
    }

    /**
     * The bubble setters put promotedService before vin, the opposite of the vin-only getters.
     */
    override fun setNotificationBubbleVideos(promotedService: PromotedService, vin: String) {
        sharedPreferenceDataSource.setNotificationBubbleVideos(promotedService, vin)
    }

    override fun setCultureSavedUpdateNeeded(isCultureSaved: Boolean) {
        sharedPreferenceDataSource.setCultureSavedUpdateNeeded(isCultureSaved)
    }

    /**
     * Accepts null and forwards it. Whether storing null removes the token or keeps an empty value
     * is up to the data source, and getMyMToken may return null either way.
     */
    override fun setMyMToken(mymToken: String?) {
        sharedPreferenceDataSource.setMyMToken(mymToken)
    }

    override fun getMyMToken(): String? {
        return sharedPreferenceDataSource.getMyMToken()
    }

    override fun isWelcomeTimeline(): Boolean {
        return sharedPreferenceDataSource.isWelcomeTimeline()
    }

    override fun setWelcomeTimeline(welcomeTimeline: Boolean) {
        sharedPreferenceDataSource.setWelcomeTimeline(welcomeTimeline)
    }

    /**
     * There is no vin argument, so this layer holds a single current performed id whatever vehicle
     * is selected.
     */
    override fun getCurrentMaintenancePerformedId(): Long {
        return sharedPreferenceDataSource.getCurrentMaintenancePerformedId()
    }

    override fun setCurrentMaintenancePerformedId(performedId: Long) {
        sharedPreferenceDataSource.setCurrentMaintenancePerformedId(performedId)
    }

    /**
     * The tab index is forwarded without a range check, so an out-of-range number is stored as
     * given unless the data source rejects it.
     */
    override fun setCurrentMaintenanceTab(tabNumber: Int) {
        sharedPreferenceDataSource.setCurrentMaintenanceTab(tabNumber)
    }

    override fun getCurrentMaintenanceTab(): Int {
        return sharedPreferenceDataSource.getCurrentMaintenanceTab()
    }

    override fun getPrefRateAppFirstViewDate(): Long {
        return sharedPreferenceDataSource.getPrefRateAppFirstViewDate()
    }

    override fun setPrefRateAppFirstViewDate(date: Long) {
        sharedPreferenceDataSource.setPrefRateAppFirstViewDate(date)
    }

    /**
     * There is no increment helper, so counting a view is a read then a write. For example, if 3
     * is stored, the caller passes getPrefRateAppCountViews() + 1 and 4 is written.
     */
    override fun getPrefRateAppCountViews(): Int {
        return sharedPreferenceDataSource.getPrefRateAppCountViews()
    }

    override fun setPrefRateAppCountViews(count: Int) {
        sharedPreferenceDataSource.setPrefRateAppCountViews(count)
    }

    /**
     * Write-only through this class; there is no matching getter for this flag here.
     */
    override fun ignorePopupLikeApp(isIgnore: Boolean) {
        sharedPreferenceDataSource.ignorePopupLikeApp(isIgnore)
    }

    override fun setPrefLastUpdateRequestReloadData(date: Long) {
        sharedPreferenceDataSource.setPrefLastUpdateRequestReloadData(date)
    }

    override fun getPrefLastUpdateRequestReloadData(): Long {
        return sharedPreferenceDataSource.getPrefLastUpdateRequestReloadData()
    }

    /**
     * Nullable both ways: setCatToken accepts null and getCatToken may return it.
     */
    override fun getCatToken(): String? {
        return sharedPreferenceDataSource.getCatToken()
    }

    override fun setCatToken(catToken: String?) {
        sharedPreferenceDataSource.setCatToken(catToken)
    }

    /**
     * The only method here that takes a whole SettingsBO. It is handed to the data source in one
     * call with no validation at this layer.
     */
    override fun setSettings(settingsBO: SettingsBO) {
        sharedPreferenceDataSource.setSettings(settingsBO)
    }

    override fun isDisableDimboCongrats(vin: String): Boolean {
        return sharedPreferenceDataSource.isDisableDimboCongrats(vin)
    }

    /**
     * Takes no Boolean, so through this class the per-vin flag can only be set, never reset.
     * isDisableDimboCongrats reads it for the same vin string.
     */
    override fun setDisableDimboCongrats(vin: String) {
        sharedPreferenceDataSource.setDisableDimboCongrats(vin)
    }

    override fun isTimeLineToDo(): Boolean {
        return sharedPreferenceDataSource.isTimeLineToDo()
    }

    /**
     * The Boolean is stored as given under the parameter name isFirstTime and read back through
     * isTimeLineToDo. setTimelinePerformed and isTimeLinePerformed work the same way for the
     * performed timeline.
     */
    override fun setTimelineToDo(isFirstTime: Boolean) {
        sharedPreferenceDataSource.setTimelineToDo(isFirstTime)
    }

    override fun isTimeLinePerformed(): Boolean {
        return sharedPreferenceDataSource.isTimeLinePerformed()
    }

    override fun setTimelinePerformed(isFirstTime: Boolean) {
        sharedPreferenceDataSource.setTimelinePerformed(isFirstTime)
    }

    override fun isDealerLocatorEnable(): Boolean {
        return sharedPreferenceDataSource.isDealerLocatorEnable()
    }

    override fun getContactFrom(): String {
        return sharedPreferenceDataSource.getContactFrom()
    }

    override fun getLogIncidentURL(): String? {
        return sharedPreferenceDataSource.getLogIncidentURL()
    }

    override fun isOnlyLastTripEnable(): Boolean {
        return sharedPreferenceDataSource.isOnlyLastTripEnable()
    }

    /**
     * Pairs with isFirstTimePrecond further down, which returns the stored non-null Boolean.
     */
    override fun setFirstTimePrecond(value: Boolean) {
        sharedPreferenceDataSource.setFirstTimePrecond(value)
    }

    override fun isBrandUpdateEnable(): Boolean {
        return sharedPreferenceDataSource.isBrandUpdateEnable()
    }

    override fun getBrandUpdateWindowsURL(): String? {
        return sharedPreferenceDataSource.getBrandUpdateWindowsURL()
    }

    override fun getBrandUpdateMacURL(): String? {
        return sharedPreferenceDataSource.getBrandUpdateMacURL()
    }

    override fun isMileageUpdated(): Boolean {
        return sharedPreferenceDataSource.isMileageUpdated()
    }

    /**
     * Pairs with isMileageUpdated. getMileageUpdateEnable further down is a separate, nullable
     * value.
     */
    override fun setMileageUpdate(flag: Boolean) {
        sharedPreferenceDataSource.setMileageUpdate(flag)
    }

    override fun isSamsEnabled(): Boolean {
        return sharedPreferenceDataSource.isSamsEnabled()
    }

    override fun isPlayListVideoEnabled(): Boolean {
        return sharedPreferenceDataSource.isPlayListVideoEnabled()
    }

    override fun isVoyantsEnabled(): Boolean {
        return sharedPreferenceDataSource.isVoyantsEnabled()
    }

    override fun getUrlVoyants(): String? {
        return sharedPreferenceDataSource.getUrlVoyants()
    }

    override fun isSmartAppsEnable(): Boolean {
        return sharedPreferenceDataSource.isSmartAppsEnable()
    }

    override fun isCentralPRDV(): Boolean {
        return sharedPreferenceDataSource.isCentralPRDV()
    }

    override fun getPrdvUrl(): String? {
        return sharedPreferenceDataSource.getPrdvUrl()
    }

    override fun isPrdvNative(): Boolean {
        return sharedPreferenceDataSource.isPrdvNative()
    }

    override fun isOcrAwsEnable(): Boolean {
        return sharedPreferenceDataSource.isOcrAwsEnable()
    }

    override fun customerHelpEmail(): String {
        return sharedPreferenceDataSource.customerHelpEmail()
    }

    override fun customerHelpTel(): String {
        // Reads customerHelpTel as a Kotlin property of the data source instead of calling a
        // function as customerHelpEmail does. For a Java getter this access maps to
        // getCustomerHelpTel().
        return sharedPreferenceDataSource.customerHelpTel
    }

    override fun isPrdvActive(): Boolean {
        return sharedPreferenceDataSource.isPrdvActive()
    }

    override fun isAlertListViewed(): Boolean {
        return sharedPreferenceDataSource.isAlertListViewed()
    }

    override fun setAlertListViewed(flag: Boolean) {
        sharedPreferenceDataSource.setAlertListViewed(flag)
    }

    override fun isTMTSAlertEnabled(): Boolean {
        return sharedPreferenceDataSource.isTMTSAlertEnabled()
    }

    /**
     * Null when the charge locator service is disabled.
     */
    override fun getChargeLocatorService(): ChargeLocatorServiceParam? {
        return sharedPreferenceDataSource.getChargeLocatorService()
    }

    override fun isLcvLantera(): Boolean {
        return sharedPreferenceDataSource.isLcvLantera()
    }

    override fun getSettingsUpdate(): String? {
        return sharedPreferenceDataSource.getSettingsUpdate()
    }

    /**
     * Only non-null strings can be written, yet getSettingsUpdate is nullable. A null read
     * therefore comes from the data source, not from a stored null.
     */
    override fun putSettingsUpdate(settingsUpdate: String) {
        sharedPreferenceDataSource.putSettingsUpdate(settingsUpdate)
    }

    override fun isChargingTipsFaqEnable(): Boolean {
        return sharedPreferenceDataSource.isChargingTipsFaqEnable()
    }

    override fun isDIMBOAlertVisible(): Boolean {
        return sharedPreferenceDataSource.isDIMBOAlertVisible()
    }

    /**
     * The Boolean is passed as given and read back through isDIMBOAlertVisible. setHomeUIUpdate
     * just below has no getter here.
     */
    override fun setDIMBOAlertVisible(flag: Boolean) {
        sharedPreferenceDataSource.setDIMBOAlertVisible(flag)
    }

    override fun setHomeUIUpdate(flag: Boolean) {
        sharedPreferenceDataSource.setHomeUIUpdate(flag)
    }

    override fun isChargeLocatorOnBoardingAlreadyDisplayed(): Boolean {
        return sharedPreferenceDataSource.isChargeLocatorOnBoardingAlreadyDisplayed()
    }

    /**
     * Pairs with isChargeLocatorOnBoardingAlreadyDisplayed. Passing false stores false rather than
     * clearing anything at this layer.
     */
    override fun setChargeLocatorOnBoardingAlreadyDisplayed(isAlreadyDisplay: Boolean) {
        sharedPreferenceDataSource.setChargeLocatorOnBoardingAlreadyDisplayed(isAlreadyDisplay)
    }

    override fun getVersionCode(): Int {
        return sharedPreferenceDataSource.getVersionCode()
    }

    /**
     * The Int is forwarded unchanged. Any comparison of this stored value with the running build's
     * version code happens in callers.
     */
    override fun setVersionCode(ver: Int) {
        sharedPreferenceDataSource.setVersionCode(ver)
    }

    override fun isOnlyYouEnabled(): Boolean {
        return sharedPreferenceDataSource.isOnlyYouEnabled()
    }

    override fun isPrivilegesEnabled(): Boolean {
        return sharedPreferenceDataSource.isPrivilegesEnabled()
    }

    override fun setMaintenanceDisplayTypeForVin(vin: String, displayType: String) {
        sharedPreferenceDataSource.setMaintenanceDisplayTypeForVin(vin, displayType)
    }

    override fun getMaintenanceDisplayTypeForVin(vin: String): String? {
        return sharedPreferenceDataSource.getMaintenanceDisplayTypeForVin(vin)
    }

    override fun isFirstTimePrecond(): Boolean {
        return sharedPreferenceDataSource.isFirstTimePrecond()
    }

    /**
     * Nullable Boolean in both directions, so null is a third state alongside true and false.
     * Callers reading isUpgraded must decide explicitly how to treat null.
     */
    override fun setUpgraded(upgraded: Boolean?) {
        sharedPreferenceDataSource.setUpgraded(upgraded)
    }

    /**
     * getMileageUpdateEnable, getAppHubEnable and getInfoFuelEnable return Boolean?, so callers
     * must choose how null is treated, for example with ?: false.
     */
    override fun getMileageUpdateEnable(): Boolean? {
        return sharedPreferenceDataSource.getMileageUpdateEnable()
    }

    override fun getAppHubEnable(): Boolean? {
        return sharedPreferenceDataSource.getAppHubEnable()
    }

    override fun getInfoFuelEnable(): Boolean? {
        return sharedPreferenceDataSource.getInfoFuelEnable()
    }

    override fun getInfoFuelUrl(): String? {
        return sharedPreferenceDataSource.getInfoFuelUrl()
    }

    override fun setPrefScanMyCarVehicleDownloadAction(flag: Boolean) {
        sharedPreferenceDataSource.setPrefScanMyCarVehicleDownloadAction(flag)
    }

    override fun isUpgraded(): Boolean? {
        return sharedPreferenceDataSource.isUpgraded()
    }

    /**
     * Stored as a Long and returned unchanged, with no unit conversion here.
     * setLastTimeShowedPopUp writes whatever Long the caller passes.
     */
    override fun getLastTimeShowedPopUp(): Long {
        return sharedPreferenceDataSource.getLastTimeShowedPopUp()
    }

    override fun setLastTimeShowedPopUp(lastTime: Long) {
        sharedPreferenceDataSource.setLastTimeShowedPopUp(lastTime)
    }

    override fun getPopUpYesClicked(): Boolean {
        return sharedPreferenceDataSource.getPopUpYesClicked()
    }

    override fun setPopUpYesClicked(clicked: Boolean) {
        sharedPreferenceDataSource.setPopUpYesClicked(clicked)
    }

    /**
     * Pairs with isOnlyYouMember just below, which returns the stored non-null Boolean.
     */
    override fun setOnlyYouMember(onlyYouFlag: Boolean) {
        sharedPreferenceDataSource.setOnlyYouMember(onlyYouFlag)
    }

    override fun isOnlyYouMember(): Boolean {
        return sharedPreferenceDataSource.isOnlyYouMember()
    }

    /**
     * Delegates to comingFromOnlyYouPresentation, a data source function without the is prefix,
     * and returns its Boolean unchanged.
     */
    override fun isComingFromOnlyYouPresentation(): Boolean {
        return sharedPreferenceDataSource.comingFromOnlyYouPresentation()
    }

    override fun setComingFromOnlyYouPresentation(flag: Boolean) {
        sharedPreferenceDataSource.setComingFromOnlyYouPresentation(flag)
    }

    override fun getSsoUrl(): String? {
        return sharedPreferenceDataSource.getSsoUrl()
    }

    override fun getHivebriteUrl(): String {
        return sharedPreferenceDataSource.getHivebriteUrl()
    }

    override fun isDrivingDataEnable(): Boolean {
        return sharedPreferenceDataSource.isDrivingDataEnable()
    }

    /**
     * getLorroviaAppId, getLorroviaFormId and getLorroviaEventsPreconditioning are non-null, while
     * the other Lorrovia event getters may return null.
     */
    override fun getLorroviaAppId(): String {
        return sharedPreferenceDataSource.getLorroviaAppId()
    }

    override fun getLorroviaFormId(): String {
        return sharedPreferenceDataSource.getLorroviaFormId()
    }

    override fun getLorroviaEventsHome(): String? {
        return sharedPreferenceDataSource.getLorroviaEventsHome()
    }

    override fun getLorroviaEventsDriving(): String? {
        return sharedPreferenceDataSource.getLorroviaEventsDriving()
    }

    override fun getLorroviaEventsMaintenance(): String? {
        return sharedPreferenceDataSource.getLorroviaEventsMaintenance()
    }

    override fun getLorroviaEventsVehicle(): String? {
        return sharedPreferenceDataSource.getLorroviaEventsVehicle()
    }

    override fun getLorroviaEventsPreconditioning(): String {
        return sharedPreferenceDataSource.getLorroviaEventsPreconditioning()
    }

    /**
     * Keyed per vin. The value read here is whatever setShowDialogInactivity last stored for that
     * vin string, as the data source keeps it.
     */
    override fun showDialogInactivity(vin: String): Boolean {
        return sharedPreferenceDataSource.showDialogInactivity(vin)
    }

    override fun setShowDialogInactivity(vin: String, isShown: Boolean) {
        sharedPreferenceDataSource.setShowDialogInactivity(vin, isShown)
    }

    override fun getSettingsInfo(): String {
        return sharedPreferenceDataSource.getSettingsInfo()
    }

    override fun isDrivingDataVisible(): Boolean {
        return sharedPreferenceDataSource.isDrivingDataVisible()
    }

    override fun setDrivingDataVisible(isDriving: Boolean) {
        sharedPreferenceDataSource.setDrivingDataVisible(isDriving)
    }

    override fun isValetEnabled(): Boolean {
        return sharedPreferenceDataSource.isValetEnabled()
    }

    /**
     * Takes a String rather than a Boolean, as does setDiscoverButtonClicked. The string is
     * forwarded unchanged, and how the data source matches a check to an earlier set is not
     * decided here.
     */
    override fun isDiscoverButtonClicked(flag: String): Boolean {
        return sharedPreferenceDataSource.isDiscoverButtonClicked(flag)
    }

    override fun setDiscoverButtonClicked(isClicked: String) {
        sharedPreferenceDataSource.setDiscoverButtonClicked(isClicked)
    }

    override fun isRemoteLevEnabled(): Boolean {
        return sharedPreferenceDataSource.isRemoteLevEnabled()
    }

    /**
     * Takes no argument, so the stored value is produced entirely by the data source.
     * getLastConnectedMessage returns it as a non-null String.
     */
    override fun updateLastConnectedMessage() {
        sharedPreferenceDataSource.updateLastConnectedMessage()
    }

    override fun getLastConnectedMessage(): String {
        return sharedPreferenceDataSource.getLastConnectedMessage()
    }

    override fun getPrivacyNotificationId(): Int {
        return sharedPreferenceDataSource.getPrivacyNotificationId()
    }

    /**
     * The Int id is forwarded as given, and getPrivacyNotificationId returns the stored value
     * unchanged.
     */
    override fun setPrivacyNotificationId(id: Int) {
        sharedPreferenceDataSource.setPrivacyNotificationId(id)
    }

    override fun getPrivacyState(): String? {
        return sharedPreferenceDataSource.getPrivacyState()
    }

    override fun isMyAmiPlayEnabled(): Boolean {
        return sharedPreferenceDataSource.isMyAmiPlayEnabled()
    }

    override fun getMyAmiPlayStoreUrl(): String? {
        return sharedPreferenceDataSource.getMyAmiPlayStoreUrl()
    }

    /**
     * Only non-null states can be written, while getPrivacyState may return null, so a null read
     * comes from the data source.
     */
    override fun setPrivacyState(state: String) {
        sharedPreferenceDataSource.setPrivacyState(state)
    }

    override fun isMaintenancePerformedEnable(): Boolean {
        return sharedPreferenceDataSource.isMaintenancePerformedEnable()
    }

    override fun setPerformedMaintenanceFlag(flag: Boolean) {
        sharedPreferenceDataSource.setPerformedMaintenanceFlag(flag)
    }

    /**
     * Pairs with getDoNotShowBannerButton, which returns the stored non-null Boolean.
     */
    override fun setDoNotShowBannerButton(isClicked: Boolean) {
        sharedPreferenceDataSource.setDoNotShowBannerButton(isClicked)
    }

    override fun getDoNotShowBannerButton(): Boolean {
        return sharedPreferenceDataSource.getDoNotShowBannerButton()
    }

    /**
     * Separate from setWelcomeTimeline(false). Whether clearing differs from storing false is
     * decided by the data source, but both end up affecting what isWelcomeTimeline returns.
     */
    override fun clearWelcomeTimeline() {
        sharedPreferenceDataSource.clearWelcomeTimeline()
    }

    /**
     * Returns a non-null Boolean from the data source. Nothing in this class sets the condition,
     * so it changes only inside the data source.
     */
    override fun needCGURevalidation(): Boolean {
        return sharedPreferenceDataSource.needCGURevalidation()
    }

    /**
     * Nullable like the other store URLs here, so callers must handle null before opening it.
     */
    override fun getAccessoriesStoreUrl(): String? {
        return sharedPreferenceDataSource.getAccessoriesStoreUrl()
    }
}
