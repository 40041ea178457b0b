/*
 * Reads the Marketing Cloud configuration from a raw JSON resource, configures the SFMC SDK with
 * it, and then writes the user's, car's, appointment's and club data to the SDK contact profile as
 * attributes. initSalesForce must run first: it fills salesforceData, sfidExtraBO, isSFIDEnable
 * and isOtherNotificationEnable, which the later methods read. Each write is queued through
 * SFMCSdk.requestSdk and happens only when MainTabActivity.SFID_ELIGIBILITY equals ACTIVE or
 * ACTIVE_WITHOUT_SFID. In ACTIVE mode the profile id is also set from the sfid. Most send methods
 * do nothing while the opt-in flag is false. When configuration succeeds, the opt-in, welcome and
 * country-language writes run in that order.
 */
package com.base.framework.datasources.impl

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.text.TextUtils
import com.base.data.datasources.ResourcesDataSource
import com.base.data.datasources.SalesforceManagerDatasource
import com.base.data.datasources.SharedPreferenceDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.domain.entities.SalesforceData
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.UserMyM
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.SFIDExtraBO
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.activity.MainTabActivity
import com.salesforce.marketingcloud.MCLogListener
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.MarketingCloudSdk
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions
import com.salesforce.marketingcloud.notifications.NotificationManager
import com.salesforce.marketingcloud.sfmcsdk.InitializationStatus
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkModuleConfig
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random

/**
 * One instance keeps state between calls, so later send methods only see the opt-in flag and sfid
 * if they are called on the same instance that ran initSalesForce.
 */
class SalesforceManagerDatasourceImpl(
    private val context: Context,
    private val dbUserDataSource: DBUserDataSource,
    private val resourcesDataSource: ResourcesDataSource,
    private val sharedPreferenceDataSource: SharedPreferenceDataSource,
    private val cultureConfigurationContext: CultureConfigurationContext,
    private val firebaseCrashlytics: FirebaseCrashlytics
) : SalesforceManagerDatasource {
    /**
     * Set only by initSalesForce when eligibility is ACTIVE. Its sfid becomes the contact profile
     * id, or an empty string while this is null.
     */
    private var sfidExtraBO: SFIDExtraBO? = null
    /**
     * Pattern for the WarrantyDate and DateOfAppointment attributes: year, month and day only, so
     * any time of day is dropped.
     */
    private val FORMAT_DATE_DATA = "yyyy-MM-dd"

    /**
     * Keys of the profile attributes written through the SDK identity.
     */
    private val WARRANTY_DATE = "WarrantyDate"
    private val DATE_OF_APPOINTMENT = "DateOfAppointment"
    private val WORKSHOP_NAME = "WorkshopName"
    private val DS_CLUB_PRIVILEGE = "DSClubPrivilege"
    private val CONTRACT_STATUS_DS_CLUB = "ContractStatusDSClub"
    /**
     * Raw resource name without extension. loadJSONfromRawResources resolves it with
     * getIdentifier.
     */
    private val FILENAME = "marketingcloudsdkconfiguration"

    /**
     * Compared against MainTabActivity.SFID_ELIGIBILITY. For any other value, every send method
     * queues no attribute write.
     */
    private val ACTIVE = "ACTIVE"
    private val ACTIVE_WITHOUT_SFID = "ACTIVE_WITHOUT_SFID"
    private val CUSTAID = "CustAID"
    private val EMAILADDRESS = "EmailAddress"
    private val MYMOPTIN = "MyMOptIN"
    private val SALUTATION = "Salutation"
    private val LASTNAME = "LastName"
    private val FIRSTNAME = "FirstName"
    private val BRAND = "Brand"
    private val COUNTRY_LANGUAGE = "CountryLanguage"
    private val VIN = "VIN"
    private val MODEL = "Model"
    private val REALMILEAGE = "RealMileage"
    /**
     * Passed to setDelayRegistrationUntilContactKeyIsSet, so registration waits for a contact key
     * only in ACTIVE mode. If eligibility matches neither value, the previous value is kept.
     */
    private var isSFIDEnable = false
    /**
     * Opt-in flag. Set by initSalesForce and by the public sendMyMOptINSalesForce, and checked by
     * most send methods before they write anything.
     */
    private var isOtherNotificationEnable = false
    /**
     * Parsed configuration. Stays null until load parses a non-empty resource, and
     * isDataSalesforce reports whether it is set.
     */
    private var salesforceData: SalesforceData? = null

    override fun initSalesForce(userMail: String, isOtherNotificationEnable: Boolean) {
        // Every value in the SDK configuration comes from salesforceData, so load has to run
        // first. A missing or empty resource leaves the field unchanged and leads to the error
        // branch at the end. Malformed JSON makes Gson throw from load, before the try below
        // starts.
        load()
        if (salesforceData != null) {
            // Eligibility is read at init time. Only ACTIVE fetches the SFID extra data from
            // BOUserService for later setProfileId calls.
            if(MainTabActivity.SFID_ELIGIBILITY == ACTIVE){
                val boService = BOUserService.getInstance(context)
                sfidExtraBO = boService.sfidExtraBO
                isSFIDEnable = true
            } else if (MainTabActivity.SFID_ELIGIBILITY == ACTIVE_WITHOUT_SFID){
                isSFIDEnable = false
            }

            // Stored before configure so the success callback's opt-in, welcome and
            // country-language writes see the caller's choice.
            this.isOtherNotificationEnable = isOtherNotificationEnable

            try {
                // Enable verbose logging (level 2) to assist your development
                MarketingCloudSdk.setLogLevel(2)
                MarketingCloudSdk.setLogListener(MCLogListener.AndroidLogListener())

                val sfmcSdkModuleConfigBuilder = SFMCSdkModuleConfig.Builder()

                // Setup configuration for MCSDK
                val marketingCloudConfigBuilder: MarketingCloudConfig.Builder =
                    MarketingCloudConfig.builder()
                // A null configuration field is replaced with "0" rather than passed to the
                // builder as null.
                marketingCloudConfigBuilder.setApplicationId(salesforceData?.appid ?: "0")
                marketingCloudConfigBuilder.setAccessToken(salesforceData?.accesstoken ?: "0")
                // The sender id comes from a string resource, not from the JSON configuration.
                marketingCloudConfigBuilder.setSenderId(context.getString(R.string.gcmSenderIdSalesforce))
                marketingCloudConfigBuilder.setMarketingCloudServerUrl(
                    salesforceData?.marketing_cloud_server_url ?: "0"
                )
                marketingCloudConfigBuilder.setMid(salesforceData?.mid ?: "0")
                marketingCloudConfigBuilder.setAnalyticsEnabled(true)
                marketingCloudConfigBuilder.setDelayRegistrationUntilContactKeyIsSet(isSFIDEnable)
                marketingCloudConfigBuilder.setPiAnalyticsEnabled(true)

                // The first lambda builds the tap action for each incoming message. The second
                // lambda returns the default notification channel for every message.
                val marketingCloudConfig = marketingCloudConfigBuilder.setNotificationCustomizationOptions(
                    NotificationCustomizationOptions.create(
                        R.drawable.icon_notification_launcher,
                        { context, message ->
                            val requestCode = Random().nextInt()

                            // Without a url the notification opens the app, otherwise the url
                            val noDeepLink =
                                TextUtils.isEmpty(message?.url())
                            if (noDeepLink) {
                                val intent = Intent(context, MainTabActivity::class.java)
                                // FLAG_IMMUTABLE is required for PendingIntents when the app
                                // targets Android 12 or later.
                                PendingIntent.getActivity(
                                    context,
                                    requestCode,
                                    intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                )
                            } else {
                                // ACTION_VIEW on the message url lets the system choose the
                                // handler, such as a browser or an app that claims the link.
                                PendingIntent.getActivity(
                                    context,
                                    requestCode,
                                    Intent(Intent.ACTION_VIEW, Uri.parse(message?.url())),
                                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                )
                            }
                        }
                    ) { context, message -> NotificationManager.createDefaultNotificationChannel(context) }
                )
                    .build(context)
                // Add the PushModuleConfig to the SFMCSdkModuleConfig
                sfmcSdkModuleConfigBuilder.pushModuleConfig = marketingCloudConfig
                // The push module config has to be attached before build, because configure
                // receives only the built module config.
                val sfmcSdkModuleConfig = sfmcSdkModuleConfigBuilder.build()

                // Initialize the SDK
                SFMCSdk.configure(
                    context,
                    sfmcSdkModuleConfig
                )
                { status ->
                    val inittask: InitializationStatus = status

                    // The code treats status 1 as success and -1 as failure. For any other status
                    // it returns without sending anything.
                    when (inittask.status) {
                        // Successful initialization
                        1 -> {
                            // Only logs the SDK state. The profile writes below queue their own
                            // requestSdk calls.
                            SFMCSdk.requestSdk { sdk ->
                                MyMLogger.d("MarketingCloud InitializationStatus : SUCCESS, SDK state: " + sdk.sdkState)
                            }

                            MyMLogger.i(
                                "Fetching system token outside " + MarketingCloudSdk.getInstance()?.getRegistrationManager()
                                    ?.systemToken
                            )

                            // The FCM token is only logged. The listener runs asynchronously, so
                            // the steps after this block run whether or not the token fetch
                            // succeeds.
                            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                                if (!task.isSuccessful) {
                                    MyMLogger.i("Fetching FCM registration token failed " + task.exception)
                                    return@addOnCompleteListener
                                }

                                // Get new FCM registration token
                                val fcmToken = task.getResult()

                                MyMLogger.i(
                                    "Fetching system token  " + MarketingCloudSdk.getInstance()
                                        ?.getRegistrationManager()?.systemToken
                                )
                                MyMLogger.i("Fetching FCM registration token  $fcmToken")
                            }

                            // The user is read from the database inside the callback. If it is
                            // null, both of the next two calls report to Crashlytics and send
                            // nothing. The opt-in write comes first, so in ACTIVE mode the profile
                            // id is set before the welcome attributes.
                            val userData = dbUserDataSource.getUserData()
                            sendMyMOptINSalesForce(userData, userMail)
                            welcomePushSalesForce(userData, userMail)
                            sendCountryLanguageSalesForce()
                        }
                        // Failed initialization
                        -1 -> MyMLogger.e("MarketingCloud InitializationStatus : FAILURE")
                        else -> return@configure
                    }
                }
            } catch (e: Exception) {
                // Catches exceptions thrown while the configuration is built or configure is
                // called. They are logged and the method returns normally.
                MyMLogger.e(e, "Exception : " + e.message + " : MarketingCloudSdk not init")
            }
        }
        else{
            MyMLogger.e("MarketingCloudSdk configuration data is null")
        }
    }



    /**
     * Stores the user's choice and writes MyMOptIN as "true" or "false". It then calls
     * welcomePushSalesForce, which sends the full welcome profile only if the new value is true
     * and the welcome is still pending for this account.
     */
    override fun sendMyMOptINSalesForce(
        isChecked: Boolean,
        userMail: String,
        userBO: UserMyM
    ) {
        // Assigned before requestSdk so the callback and welcomePushSalesForce both read the new
        // value.
        isOtherNotificationEnable = isChecked
        SFMCSdk.requestSdk { sfmcSdk ->
            sfmcSdk.identity.also {
                if (isOtherNotificationEnable.toString().isEmpty()) {
                    isOtherNotificationEnable = false
                }

                // Both branches write the same attribute. Any other eligibility value writes
                // nothing here.
                if(MainTabActivity.SFID_ELIGIBILITY == ACTIVE){
                    it.setProfileAttribute(MYMOPTIN, isOtherNotificationEnable.toString())
                    MyMLogger.d("MYMOPTIN : $isOtherNotificationEnable")
                } else if (MainTabActivity.SFID_ELIGIBILITY == ACTIVE_WITHOUT_SFID){
                    it.setProfileAttribute(MYMOPTIN, isOtherNotificationEnable.toString())
                    MyMLogger.d("MYMOPTIN : $isOtherNotificationEnable")
                }
            }
        }
        // Called outside the SDK callback, so it runs right away. Its own writes are queued
        // through requestSdk as well.
        welcomePushSalesForce(userBO, userMail)
    }

    /**
     * Overload used by the init success callback, not part of the interface. It writes CustAID,
     * EmailAddress and MyMOptIN, and in ACTIVE mode also the profile id. It does not check the
     * opt-in flag, so it also sends MyMOptIN as "false".
     */
    fun sendMyMOptINSalesForce(
        userBO: UserMyM?,
        userMail: String?
    ) {
        if (userBO != null) {
            SFMCSdk.requestSdk { sfmcSdk ->
                sfmcSdk.identity.also {
                    if (isOtherNotificationEnable.toString().isEmpty()) {
                        isOtherNotificationEnable = false
                    }
                    if(MainTabActivity.SFID_ELIGIBILITY == ACTIVE){
                        // The profile id is set only in ACTIVE mode and becomes "" when
                        // sfidExtraBO is null. ACTIVE_WITHOUT_SFID leaves the SDK's current
                        // profile id untouched.
                        it.setProfileId(sfidExtraBO?.sfid ?: "")
                        // Null account ids and emails are sent as empty strings, so every
                        // attribute gets a value.
                        it.setProfileAttribute(CUSTAID, userBO.accountId ?: "")
                        it.setProfileAttribute(EMAILADDRESS, userMail ?: "")
                        it.setProfileAttribute(MYMOPTIN, isOtherNotificationEnable.toString())
                        MyMLogger.d("SFID_ELIGIBILITY: ACTIVE, MYMOPTIN : $isOtherNotificationEnable")
                    }
                    else if (MainTabActivity.SFID_ELIGIBILITY == ACTIVE_WITHOUT_SFID){

                        it.setProfileAttribute(CUSTAID, userBO.accountId ?: "")
                        it.setProfileAttribute(EMAILADDRESS, userMail ?: "")
                        it.setProfileAttribute(MYMOPTIN, isOtherNotificationEnable.toString())
                        MyMLogger.d("SFID_ELIGIBILITY: ACTIVE_WITHOUT_SFID, MYMOPTIN : $isOtherNotificationEnable")
                    }
                }
            }
        }
        else{
            // The stored email is read only for the log. The log says only whether each email is
            // null, empty or present, never its value.
            val userEmail = dbUserDataSource.getUserEmail()
            MyMLogger.e("SalesforceManager-sendMyMOptINSalesForce - UserBO is null")
            firebaseCrashlytics.log("SalesforceManager-sendMyMOptINSalesForce - UserBO is null - UserEmail is ${if (userMail == null) "null" else if (userMail.isEmpty()) "empty" else "non null"} - UserEmail fromDb is ${if (userEmail.isEmpty()) "null" else "non null"}")
            // Records a non-fatal report in Crashlytics, next to the log line above, without
            // crashing the app.
            firebaseCrashlytics.recordException(Throwable("UserBO is null"))

        }
    }

    /**
     * Sends the welcome profile at most once per account. It needs a user, the opt-in flag set,
     * and isWelcomeSalesForce true for the account id. For example, the first call after opting in
     * writes eight attributes and clears the preference. A second call finds it false and does
     * nothing.
     */
    private fun welcomePushSalesForce(userBO: UserMyM?, userMail: String) {
        if (userBO != null) {
            if (isOtherNotificationEnable) {
                // A null account id is looked up as "", so all users without an account id share
                // one welcome flag.
                if (sharedPreferenceDataSource.isWelcomeSalesForce(userBO.accountId ?: "")) {
                    SFMCSdk.requestSdk { sfmcSdk ->
                        sfmcSdk.identity.also {
                            // Title is turned into text with toString, or "" when null.
                            val salutation = if (userBO.title != null) userBO.title.toString() else ""
                            if(MainTabActivity.SFID_ELIGIBILITY == ACTIVE){
                                it.setProfileId(sfidExtraBO?.sfid ?: "")
                                it.setProfileAttribute(CUSTAID, userBO.accountId ?: "")
                                it.setProfileAttribute(EMAILADDRESS, userMail)
                                it.setProfileAttribute(SALUTATION, salutation)
                                it.setProfileAttribute(LASTNAME, userBO.lastName ?: "")
                                it.setProfileAttribute(FIRSTNAME, userBO.firstName ?: "")
                                it.setProfileAttribute(BRAND, resourcesDataSource.currentBrandName)
                                // Sent as the literal "true" because this path only runs while the
                                // opt-in flag is true.
                                it.setProfileAttribute(MYMOPTIN, "true")
                                it.setProfileAttribute(COUNTRY_LANGUAGE, cultureConfigurationContext.getCurrentLocale().language)
                                MyMLogger.d("SFID_ELIGIBILITY: ACTIVE")
                                // The flag is cleared inside the SDK callback after the writes are
                                // queued. If eligibility matches neither value, it stays set and
                                // the welcome is tried again on the next call.
                                sharedPreferenceDataSource.setWelcomeSalesForce(false, userBO.accountId ?: "")
                            }
                            else if (MainTabActivity.SFID_ELIGIBILITY == ACTIVE_WITHOUT_SFID){
                                it.setProfileAttribute(CUSTAID, userBO.accountId ?: "")
                                it.setProfileAttribute(EMAILADDRESS, userMail)
                                it.setProfileAttribute(SALUTATION, salutation)
                                it.setProfileAttribute(LASTNAME, userBO.lastName ?: "")
                                it.setProfileAttribute(FIRSTNAME, userBO.firstName ?: "")
                                it.setProfileAttribute(BRAND, resourcesDataSource.currentBrandName)
                                it.setProfileAttribute(MYMOPTIN, "true")
                                it.setProfileAttribute(COUNTRY_LANGUAGE, cultureConfigurationContext.getCurrentLocale().language)
                                MyMLogger.d("SFID_ELIGIBILITY: ACTIVE_WITHOUT_SFID")
                                sharedPreferenceDataSource.setWelcomeSalesForce(false, userBO.accountId ?: "")
                            }
                        }
                    }
                }
            }
        }
        else{
            val userEmail = dbUserDataSource.getUserEmail()
            MyMLogger.e("SalesforceManager-welcomePushSalesForce - UserBO is null")
            firebaseCrashlytics.log("SalesforceManager-welcomePushSalesForce - UserBO is null - UserEmail is ${if (userMail == null) "null" else if (userMail.isEmpty()) "empty" else "non null"} - UserEmail fromDb is ${if (userEmail.isEmpty()) "null" else "non null"}")
            firebaseCrashlytics.recordException(Throwable("UserBO is null"))
        }
    }

    /**
     * Sends only the language code of the current locale, for example "fr" for a French locale,
     * and only while opted in.
     */
    private fun sendCountryLanguageSalesForce() {
        if (isOtherNotificationEnable) {
            SFMCSdk.requestSdk { sfmcSdk ->
                sfmcSdk.identity.also {
                    if(MainTabActivity.SFID_ELIGIBILITY == ACTIVE ||
                        MainTabActivity.SFID_ELIGIBILITY == ACTIVE_WITHOUT_SFID){
                        it.setProfileAttribute(
                            COUNTRY_LANGUAGE,
                            cultureConfigurationContext.getCurrentLocale().language
                        )
                        MyMLogger.d("SFID_ELIGIBILITY: ACTIVE or ACTIVE_WITHOUT_SFID")
                    }
                }
            }
        }
    }

    override fun sendCarInfoSalesForce(carBO: UserCarMYM?) {
        // Declared outside the lambda but assigned and read only inside it, when the SDK callback
        // runs.
        var vin:String
        var model:String
        var realMileage:String

        if (isOtherNotificationEnable) {
            if (carBO != null) {
                try {
                    SFMCSdk.requestSdk { sfmcSdk ->
                        sfmcSdk.identity.also {
                            vin = carBO.vin
                            // Model falls back to shortModel, then to "" when both are null.
                            model = if (carBO.model != null) carBO.model.toString() else if (carBO.shortModel != null) carBO.shortModel.toString() else ""
                            realMileage = carBO.mileage.toString()
                            var warrantyStartDate:String? = null
                            if (carBO.warrantyStartDate != null) {
                                // Locale.ENGLISH keeps the formatted digits and separators
                                // independent of the device locale.
                                val simpleDateFormat = SimpleDateFormat(FORMAT_DATE_DATA, Locale.ENGLISH)
                                warrantyStartDate = simpleDateFormat.format(carBO.warrantyStartDate)
                            }

                            if(MainTabActivity.SFID_ELIGIBILITY == ACTIVE ||
                                MainTabActivity.SFID_ELIGIBILITY == ACTIVE_WITHOUT_SFID) {
                                // Without a warranty date, the WarrantyDate attribute is not
                                // written, so any earlier value stays on the profile.
                                if (warrantyStartDate != null) {
                                    it.setProfileAttribute(VIN, vin)
                                    it.setProfileAttribute(MODEL, model)
                                    it.setProfileAttribute(REALMILEAGE, realMileage)
                                    it.setProfileAttribute(WARRANTY_DATE, warrantyStartDate)
                                } else {
                                    it.setProfileAttribute(VIN, vin)
                                    it.setProfileAttribute(MODEL, model)
                                    it.setProfileAttribute(REALMILEAGE, realMileage)
                                }
                                MyMLogger.d("vin:$vin model:$model")
                            }
                        }
                    }
                } catch (e: Exception) {
                    MyMLogger.e(e, "Exception : " + e.message)
                }
            }
        }
    }

    /**
     * The user is read from the database before the opt-in check. A null user sends empty strings
     * for email, names and salutation. The profile id is not changed.
     */
    override fun sendProfileInfoSalesForce() {
        val userData = dbUserDataSource.getUserData()
        if (isOtherNotificationEnable) {

            SFMCSdk.requestSdk { sfmcSdk ->
                sfmcSdk.identity.also {

                    val salutation = if (userData?.title != null) userData.title.toString() else ""
                    if(MainTabActivity.SFID_ELIGIBILITY == ACTIVE ||
                        MainTabActivity.SFID_ELIGIBILITY == ACTIVE_WITHOUT_SFID) {
                        it.setProfileAttribute(EMAILADDRESS, userData?.email ?: "")
                        it.setProfileAttribute(SALUTATION, salutation)
                        it.setProfileAttribute(LASTNAME, userData?.lastName ?: "")
                        it.setProfileAttribute(FIRSTNAME, userData?.firstName ?: "")
                        MyMLogger.d("User Profile updated")
                    }
                }
            }
        }
    }

    /**
     * A null mileage is sent as an empty string rather than cleared.
     */
    override fun sendRealMileageSalesForce(realMileage: String?) {
        if (isOtherNotificationEnable) {
            SFMCSdk.requestSdk { sfmcSdk ->
                sfmcSdk.identity.also {
                    if(MainTabActivity.SFID_ELIGIBILITY == ACTIVE ||
                        MainTabActivity.SFID_ELIGIBILITY == ACTIVE_WITHOUT_SFID) {
                        it.setProfileAttribute(REALMILEAGE, realMileage ?: "")
                        MyMLogger.d("Mileage updated")
                    }
                }
            }
        }
    }

    /**
     * A null appointment clears both attributes. An appointment without a time slot or dealer
     * sends "" for the missing part instead of clearing it. For example, a dealer with no slot
     * gives DateOfAppointment "" and WorkshopName set to the dealer name.
     */
    override fun updateDealerAppointment(dealerAppointmentBO: DealerAppointmentBO?) {
        var dateOfAppointment:String
        var workShopName:String
        if (isOtherNotificationEnable) {
            SFMCSdk.requestSdk { sfmcSdk ->
                sfmcSdk.identity.also {
                    if(MainTabActivity.SFID_ELIGIBILITY == ACTIVE ||
                        MainTabActivity.SFID_ELIGIBILITY == ACTIVE_WITHOUT_SFID) {
                        if (dealerAppointmentBO != null) {
                            val simpleDateFormat = SimpleDateFormat(FORMAT_DATE_DATA, Locale.ENGLISH)
                            // Only the date part of the slot start is kept, as year-month-day.
                            dateOfAppointment = if (dealerAppointmentBO.timeSlotBO == null) "" else simpleDateFormat.format(
                                dealerAppointmentBO.timeSlotBO!!.startAsDate
                            )
                            workShopName =
                                if (dealerAppointmentBO.dealerBO == null) "" else dealerAppointmentBO.dealerBO!!.name ?: ""

                            it.setProfileAttribute(DATE_OF_APPOINTMENT, dateOfAppointment)
                            it.setProfileAttribute(WORKSHOP_NAME, workShopName)
                        } else {
                            it.clearProfileAttribute(DATE_OF_APPOINTMENT)
                            it.clearProfileAttribute(WORKSHOP_NAME)
                        }
                        MyMLogger.d("DealerAppointment updated")
                    }
                }
            }
        }
    }


    /**
     * The integer is sent as its decimal text, for example 2 becomes "2".
     */
    override fun sendContractStatusDSClub(contractStatusDSClub: Int) {
        if (isOtherNotificationEnable) {
            SFMCSdk.requestSdk { sfmcSdk ->
                sfmcSdk.identity.also {
                    if(MainTabActivity.SFID_ELIGIBILITY == ACTIVE ||
                        MainTabActivity.SFID_ELIGIBILITY == ACTIVE_WITHOUT_SFID) {
                        it.setProfileAttribute(
                            CONTRACT_STATUS_DS_CLUB,
                            contractStatusDSClub.toString()
                        )
                        MyMLogger.d("DS Club Contract: $contractStatusDSClub")
                    }
                }
            }
        }
    }


    /**
     * The boolean is sent as the text "true" or "false".
     */
    override fun sendDSClubPrivilege(isDSClubPrivilege: Boolean) {
        if (isOtherNotificationEnable) {
            SFMCSdk.requestSdk { sfmcSdk ->
                sfmcSdk.identity.also {
                    if(MainTabActivity.SFID_ELIGIBILITY == ACTIVE ||
                        MainTabActivity.SFID_ELIGIBILITY == ACTIVE_WITHOUT_SFID) {
                        it.setProfileAttribute(
                            DS_CLUB_PRIVILEGE,
                            if (isDSClubPrivilege) "true" else "false"
                        )
                        MyMLogger.d("DSClubPrivilege: $isDSClubPrivilege")
                    }
                }
            }
        }
    }


    /**
     * False until a successful load, so it stays false before initSalesForce runs or when the
     * resource is missing or empty.
     */
    override fun isDataSalesforce(): Boolean {
        return salesforceData != null
    }

    private fun load() {
        // The resource is resolved through the context that cultureConfigurationContext wraps
        // around the application context.
        val jsonAsString = loadJSONfromRawResources(
            cultureConfigurationContext.getWrappedContext(context.applicationContext), FILENAME
        )
        // The configuration holds the access token, so only its size is logged
        MyMLogger.d("jsonAsString length ${jsonAsString?.length}")
        // A null or empty result leaves salesforceData as it was, which may be a value from an
        // earlier load.
        if (jsonAsString != null && jsonAsString.isNotEmpty()) {

            salesforceData = Gson().fromJson(jsonAsString, SalesforceData::class.java)
            MyMLogger.d("salesforceData.toString : $salesforceData")

        }
    }

    /**
     * getIdentifier returns 0 when no such raw resource exists. openRawResource then throws
     * NotFoundException, which is caught here and turned into null.
     */
    private fun loadJSONfromRawResources(ctx: Context, filenameWithoutExtension: String): String? {
        return try {
            readFile(
                ctx.resources.openRawResource(
                    ctx.resources.getIdentifier(
                        filenameWithoutExtension,
                        "raw",
                        ctx.packageName
                    )
                )
            )
        } catch (e: Resources.NotFoundException) {
            MyMLogger.e(e, "File Not found :" + e.message)
            null
        }
    }

    private fun readFile(inputStream: InputStream): String? {
        return try {
            // The buffer is sized from available() and filled with one read call. An empty
            // resource gives a zero-length buffer: read returns 0, the error is logged, and "" is
            // returned, which load then skips.
            val buf = ByteArray(inputStream.available())
            val read = inputStream.read(buf)
            if (read <= 0) {
                MyMLogger.e("Could not read file")
            }
            inputStream.close()
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String(buf)
        } catch (e: IOException) {
            // A read failure returns null, so load leaves the configuration unset.
            MyMLogger.e(e, "An error occured =>")
            null
        }
    }
}
