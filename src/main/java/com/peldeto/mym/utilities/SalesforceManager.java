/*
 * Reads a JSON configuration from a raw resource once, when the singleton is first requested, and
 * uses it to start the Marketing Cloud SDK with a notification icon, click handling and a default
 * channel. After a successful start it pushes the user's opt-in, a one-time welcome set of profile
 * attributes and the language code. The other public methods later push car, profile, mileage,
 * appointment and club attributes through the SDK's RegistrationManager once the SDK reports
 * ready. All pushes depend on shared state: the static MainTabActivity.SFID_ELIGIBILITY string,
 * the opt-in flag and the SFID object that initSalesforce fills. Because the flag starts false,
 * most senders do nothing until initSalesforce or the three-argument-plus-context opt-in overload
 * has set it.
 */
package com.peldeto.mym.utilities;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.base.utils.StringHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.bouser.mym.bo.SFIDExtraBO;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.salesforce.marketingcloud.InitializationStatus;
import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;
import com.salesforce.marketingcloud.notifications.NotificationManager;
import com.salesforce.marketingcloud.notifications.NotificationMessage;
import com.salesforce.marketingcloud.registration.RegistrationManager;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

/**
 * Most senders pass two checks: the opt-in flag must be true and SFID_ELIGIBILITY must equal
 * "ACTIVE" or "ACTIVE_WITHOUT_SFID". With any other eligibility value the SDK callback runs but
 * commits nothing.
 */
public class SalesforceManager {

    /**
     * Instance field used as the android.util.Log tag in every debug line of this class.
     */
    private final String TAG = SalesforceManager.class.getSimpleName();

    /**
     * Raw resource name without extension, resolved with getIdentifier in
     * loadJSONfromRawResources.
     */
    private static final String FILENAME = "marketingcloudsdkconfiguration";
    /**
     * Pattern for the appointment and warranty dates: four-digit year, two-digit month and
     * two-digit day, separated by hyphens.
     */
    private static final String FORMAT_DATE_DATA = "yyyy-MM-dd";
    /**
     * Keys of the registration attributes that updateDealerAppointment, sendCarInfoSalesForce and
     * the club methods write or clear.
     */
    private static final String DATE_OF_APPOINTMENT = "DateOfAppointment";
    private static final String WORKSHOP_NAME = "WorkshopName";
    private static final String WARRANTY_DATE = "WarrantyDate";
    private static final String CONTRACT_STATUS_DS_CLUB = "ContractStatusDSClub";
    private static final String DS_CLUB_PRIVILEGE = "DSClubPrivilege";

    /**
     * Created lazily by getInstance, so the configuration file is read at most once per process.
     */
    private static SalesforceManager INSTANCE;
    /**
     * Gate for the attribute pushes. It starts false. initSalesforce fills it from the
     * notification setting, and the Context overload of sendMyMOptINSalesForce fills it from its
     * argument. Its value is also sent as the MyMOptIN attribute.
     */
    private boolean isOtherNotificationEnable = false;
    /**
     * Stays null when the raw resource is missing, empty or unreadable. initSalesforce then only
     * logs, and isDataSalesforce returns false.
     */
    private SalesforceData salesforceData = null;
    /**
     * Assigned only in initSalesforce when eligibility is "ACTIVE". Its SFID becomes the contact
     * key in the welcome and opt-in pushes.
     */
    private SFIDExtraBO sfidExtraBO;
    /**
     * Passed to setDelayRegistrationUntilContactKeyIsSet. If eligibility is neither known value,
     * it keeps whatever an earlier initSalesforce call left.
     */
    private boolean isSFIDEnable = false;

    /**
     * Instantiates a new salesforce manager.
     *
     * @param context the context
     */
    private SalesforceManager(Context context) {
        // The configuration is parsed here, before any caller can use the instance, so
        // salesforceData is final for the life of the singleton.
        load(context);
    }

    /**
     * Gets the single instance of SalesforceManager.
     *
     * @param context the context
     * @return single instance of SalesforceManager
     */
    public static SalesforceManager getInstance(Context context) {
        // Only the first caller's context is used to load the file. Later calls return the
        // existing instance and ignore their context.
        if (INSTANCE == null) {
            INSTANCE = new SalesforceManager(context);
        }
        return INSTANCE;
    }

    /**
     * Inits the salesforce.
     *
     * @param cxt      the cxt
     * @param userBO   the user bo
     * @param userMail the user mail
     */
    public void initSalesforce(Context cxt, UserBO userBO, String userMail) {
        // Without parsed configuration there is no app id or token to build the SDK config, so
        // nothing starts and no attributes are pushed.
        if (salesforceData != null) {
            // "ACTIVE" fetches the SFID object and makes the SDK wait for a contact key before
            // registering. "ACTIVE_WITHOUT_SFID" lets it register at once.
            if (MainTabActivity.SFID_ELIGIBILITY.equals("ACTIVE")) {
                sfidExtraBO = BOUserService.getInstance(cxt).getSfidExtraBO();
                isSFIDEnable = true;
            } else if (MainTabActivity.SFID_ELIGIBILITY.equals("ACTIVE_WITHOUT_SFID")) {
                isSFIDEnable = false;
            }
            // Read before init so the flag is already set when the success callback triggers the
            // gated pushes below.
            isOtherNotificationEnable = NotificationSettingManager.getInstance(cxt).notificationIsEnable(NotificationSetting.OTHER_NOTIFICATION);
            // Catches only exceptions thrown while the config is built or init is called. Failures
            // reported later arrive in the listener as a non-success status.
            try {
                // The sender id comes from a string resource, while the app id, token, server URL
                // and MID come from the parsed JSON.
                MarketingCloudSdk.init(cxt, MarketingCloudConfig.builder()
                        .setApplicationId(salesforceData.getAppid())
                        .setAccessToken(salesforceData.getAccesstoken())
                        .setSenderId(cxt.getString(R.string.gcmSenderIdSalesforce))
                        .setMarketingCloudServerUrl(salesforceData.getMarketingCloudServerUrl())
                        .setMid(salesforceData.getMid())
                        .setAnalyticsEnabled(true) //Analytics are not enabled by default, set to true to send events
                        .setDelayRegistrationUntilContactKeyIsSet(isSFIDEnable)
                        .setPiAnalyticsEnabled(true) //Predictive Intelligence Analytics are not enabled by default, set to true to send events
                        .setNotificationCustomizationOptions(NotificationCustomizationOptions.create(R.drawable.icon_notification_launcher,
                                new NotificationManager.NotificationLaunchIntentProvider() {
                                    @Override
                                    public PendingIntent getNotificationPendingIntent(Context context, NotificationMessage message) {
                                        // Each notification gets a random request code, so its
                                        // PendingIntent is normally distinct and
                                        // FLAG_UPDATE_CURRENT does not overwrite the intent of
                                        // another notification.
                                        int requestCode = new Random().nextInt();
                                        String pushMessageUrl = message.url();
                                        // A push without a URL opens MainTabActivity. A push with
                                        // a URL is opened by whatever app handles ACTION_VIEW for
                                        // that Uri.
                                        if (TextUtils.isEmpty(pushMessageUrl)) {
                                            return PendingIntent.getActivity(context, requestCode, new Intent(context, MainTabActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                                        } else {
                                            return PendingIntent.getActivity(context, requestCode, new Intent(Intent.ACTION_VIEW, Uri.parse(pushMessageUrl)), PendingIntent.FLAG_UPDATE_CURRENT);
                                        }
                                    }
                                }, new NotificationManager.NotificationChannelIdProvider() {
                            @Override
                            public String getNotificationChannelId(Context context, NotificationMessage message) {
                                // Every message is routed to the SDK's default channel, which this
                                // call creates if needed and whose id it returns.
                                return NotificationManager.createDefaultNotificationChannel(context);
                            }
                        })).build(cxt), new MarketingCloudSdk.InitializationListener() {
                    @Override
                    public void complete(InitializationStatus status) {
                        // On success the three pushes run in this order. Each one queues its own
                        // requestSdk callback rather than writing directly.
                        if (status.status() == InitializationStatus.Status.SUCCESS) {
                            Log.d(TAG, "initSalesforce InitializationStatus success" + MarketingCloudSdk.getInstance().getSdkState());
                            sendMyMOptINSalesForce(userBO, userMail);
                            welcomePushSalesForce(cxt, userBO, userMail);
                            sendCountryLanguageSalesForce();
                        } else {
                            Log.d(TAG, "initSalesforce InitializationStatus error");
                        }
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "initSalesforce : MarketingCloudSdk not init");
            }
        } else {
            Log.d(TAG, "initSalesforce : data null");
        }
    }

    /**
     * Welcome push sales force.
     *
     * @param cxt    the cxt
     * @param user   the user
     * @param mymOpt the user mail
     */
    private void welcomePushSalesForce(Context cxt, UserBO user, String mymOpt) {
        // The helper stores, per account id, whether the welcome attributes still need to be sent.
        SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance(cxt);
        if (user != null) {
            // The welcome set is sent only while the stored per-account flag is still true and the
            // user has opted in to other notifications.
            if (isOtherNotificationEnable && sharedPreferencesHelper.isWelcomeSalesForce(user.getAccountId())) {
                MarketingCloudSdk.requestSdk(new MarketingCloudSdk.WhenReadyListener() {
                    @Override
                    public void ready(MarketingCloudSdk marketingCloudSdk) {
                        RegistrationManager registrationManager = marketingCloudSdk.getRegistrationManager();
                        // A missing title is sent as an empty Salutation rather than being
                        // omitted.
                        String titleCode = "";
                        if (user.getTitle() != null) {
                            titleCode = user.getTitle().toString();
                        }
                        // The contact-key branch is also taken when eligibility has changed but an
                        // SFID object from an earlier init is still held. Any exception here is
                        // logged and leaves the stored flag untouched, so the welcome is retried
                        // on a later call.
                        if (MainTabActivity.SFID_ELIGIBILITY.equals("ACTIVE") || sfidExtraBO != null) {
                            try {
                                boolean success = registrationManager.edit().setContactKey(sfidExtraBO.getSfid())
                                        .setAttribute("CustAID", user.getAccountId())
                                        .setAttribute("EmailAddress", mymOpt)
                                        .setAttribute("Salutation", titleCode)
                                        .setAttribute("LastName", user.getLastName())
                                        .setAttribute("FirstName", user.getFirstName())
                                        .setAttribute("Brand", cxt.getString(R.string.brand_name_display))
                                        .setAttribute("MyMOptIn", String.valueOf(true))
                                        .setAttribute("CountryLanguage", CultureConfigurationContext.getInstance().getCurrentLocale().getLanguage())
                                        .commit();
                                Log.d(TAG, "welcomePushSalesForce ACTIVE: " + success);
                                // Stores the inverse of the commit result. A successful commit
                                // saves false, which stops future welcomes for this account, and a
                                // failed commit saves true, which allows a retry.
                                sharedPreferencesHelper.setWelcomeSalesForce(!success, user.getAccountId());
                            } catch (Exception e) {
                                Logger.get().e(this.getClass(), " ","welcomePushSalesForce", "SFID eligibility active ", e);
                            }
                        } else if (MainTabActivity.SFID_ELIGIBILITY.equals("ACTIVE_WITHOUT_SFID")) {
                            // Same attributes as the branch above but without a contact key.
                            // Eligibility values other than the two known ones send no welcome at
                            // all.
                            boolean success = registrationManager.edit().setAttribute("CustAID", user.getAccountId())
                                    .setAttribute("EmailAddress", mymOpt)
                                    .setAttribute("Salutation", titleCode)
                                    .setAttribute("LastName", user.getLastName())
                                    .setAttribute("FirstName", user.getFirstName())
                                    .setAttribute("Brand", cxt.getString(R.string.brand_name_display))
                                    .setAttribute("MyMOptIn", String.valueOf(true))
                                    .setAttribute("CountryLanguage", CultureConfigurationContext.getInstance().getCurrentLocale().getLanguage())
                                    .commit();
                            Log.d(TAG, "welcomePushSalesForce ACTIVE_WITHOUT_SFID : " + success);
                            sharedPreferencesHelper.setWelcomeSalesForce(!success, user.getAccountId());
                        }
                    }
                });
            }
        } else {
            // A null user is recorded in Crashlytics as a non-fatal exception instead of throwing.
            FirebaseCrashlytics.getInstance().log("SalesforceManager-welcomePushSalesForce - UserBO is null");
            FirebaseCrashlytics.getInstance().recordException(new Throwable("UserBO is null"));
        }
    }

    /**
     * Send country language sales force.
     */
    private void sendCountryLanguageSalesForce() {
        // Sends only the language part of the current culture locale, for example "fr" for a
        // French locale, not the country.
        if (isOtherNotificationEnable) {
            MarketingCloudSdk.requestSdk(new MarketingCloudSdk.WhenReadyListener() {
                @Override
                public void ready(MarketingCloudSdk marketingCloudSdk) {
                    RegistrationManager registrationManager = marketingCloudSdk.getRegistrationManager();
                    // Here both eligibility values behave the same, because no contact key is
                    // involved.
                    if (MainTabActivity.SFID_ELIGIBILITY.equals("ACTIVE") || MainTabActivity.SFID_ELIGIBILITY.equals("ACTIVE_WITHOUT_SFID")) {
                        boolean config = registrationManager.edit().setAttribute("CountryLanguage", CultureConfigurationContext.getInstance().getCurrentLocale().getLanguage())
                                .commit();
                        Log.d(TAG, "sendCountryLanguageSalesForce: " + config);
                    }
                }
            });
        }
    }

    /**
     * Send car info sales force.
     *
     * @param cxt     the cxt
     * @param carBO the car bo
     */
    public void sendCarInfoSalesForce(Context cxt, UserCarMergeBO carBO) {
        // A null car or a false opt-in flag skips the push entirely, without requesting the SDK.
        if (isOtherNotificationEnable && carBO != null) {
            MarketingCloudSdk.requestSdk(new MarketingCloudSdk.WhenReadyListener() {
                @Override
                public void ready(MarketingCloudSdk marketingCloudSdk) {
                    RegistrationManager registrationManager = marketingCloudSdk.getRegistrationManager();

                    String vin = "";
                    String model = "";
                    String mileage = "";
                    if (carBO != null) {
                        vin = carBO.getVin();
                        // When the full model name is absent, the short model is sent in its
                        // place.
                        if (carBO.getModel() != null) {
                            model = carBO.getModel();
                        } else {
                            model = carBO.getShortModel();
                        }
                        // Mileage is turned into text with String.valueOf, so a numeric 12500 is
                        // sent as "12500".
                        mileage = String.valueOf(carBO.getMileage());
                    }

                    // Stays null when the car has no warranty start date, which selects the edit
                    // below that leaves out WarrantyDate.
                    String warrantyDateString = null;
                    if (carBO.getWarrantyStartDate() != null) {
                        // Locale.ENGLISH keeps the digits in ASCII whatever the device language.
                        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE_DATA, Locale.ENGLISH);
                        warrantyDateString = sdf.format(carBO.getWarrantyStartDate());
                    }
                    if (MainTabActivity.SFID_ELIGIBILITY.equals("ACTIVE") || MainTabActivity.SFID_ELIGIBILITY.equals("ACTIVE_WITHOUT_SFID")) {
                        boolean config;
                        // Both branches send VIN, Model and RealMileage. Only the first adds
                        // WarrantyDate.
                        if (warrantyDateString != null) {
                            config = registrationManager.edit().setAttribute("VIN", vin)
                                    .setAttribute("Model", model)
                                    .setAttribute("RealMileage", mileage)
                                    .setAttribute(WARRANTY_DATE, warrantyDateString)
                                    .commit();
                        } else {
                            config = registrationManager.edit().setAttribute("VIN", vin)
                                    .setAttribute("Model", model)
                                    .setAttribute("RealMileage", mileage)
                                    .commit();
                        }
                        Log.d(TAG, "sendCarInfoSalesForce: " + config + " vin:" + vin + ": model:" + model + ":");
                    }
                }
            });
        }
    }

    /**
     * Send my m opt in sales force.
     *
     * @param user   the user
     * @param mymOpt the user mail
     */
    public void sendMyMOptINSalesForce(UserBO user, String mymOpt) {
        // Unlike most senders, this is not gated by the opt-in flag. It sends the flag's current
        // value, so false is reported as "false".
        if (user != null){
            MarketingCloudSdk.requestSdk(new MarketingCloudSdk.WhenReadyListener() {
                @Override
                public void ready(MarketingCloudSdk marketingCloudSdk) {
                    RegistrationManager registrationManager = marketingCloudSdk.getRegistrationManager();

                    if (!StringHelper.isNotEmpty(String.valueOf(isOtherNotificationEnable))) {
                        isOtherNotificationEnable = false;
                    }
                    // Uses the same branch rule as the welcome push. An exception in the
                    // contact-key branch is logged and nothing is committed.
                    if (MainTabActivity.SFID_ELIGIBILITY.equals("ACTIVE") ||sfidExtraBO != null  ) {
                        try {
                            // The contact key, customer id, e-mail and opt-in value are committed
                            // together in one edit.
                            boolean config = registrationManager.edit().setContactKey(sfidExtraBO.getSfid())
                                    .setAttribute("CustAID", user.getAccountId())
                                    .setAttribute("EmailAddress", mymOpt)
                                    .setAttribute("MyMOptIN", String.valueOf(isOtherNotificationEnable))
                                    .commit();
                            Log.d(TAG, "sendMyMOptINSalesForce SFID ACTIVE: " + config);
                        } catch (Exception e) {
                            Logger.get().e(this.getClass(), " ","sendMyMOptINSalesForce", "SFID eligibility active ", e);
                        }
                    } else if (MainTabActivity.SFID_ELIGIBILITY.equals("ACTIVE_WITHOUT_SFID")) {
                        // Without an SFID, only the customer id, e-mail and opt-in value are sent.
                        boolean config = registrationManager.edit().setAttribute("CustAID", user.getAccountId())
                                .setAttribute("EmailAddress", mymOpt)
                                .setAttribute("MyMOptIN", String.valueOf(isOtherNotificationEnable))
                                .commit();
                        Log.d(TAG, "sendMyMOptINSalesForce ACTIVE Without SFID: " + config);
                    }
                }
            });
        } else {
            FirebaseCrashlytics.getInstance().log("SalesforceManager-sendMyMOptINSalesForce - UserBO is null");
            FirebaseCrashlytics.getInstance().recordException(new Throwable("UserBO is null"));
        }
    }

    /**
     * Send my m opt in sales force.
     *
     * @param cxt      the cxt
     * @param myMOptIN the my m opt in
     * @param userMail the user mail
     * @param userBO   the user bo
     */
    public void sendMyMOptINSalesForce(Context cxt, boolean myMOptIN, String userMail, UserBO userBO) {
        // Overwrites the shared flag first, so the commit below and the welcome check in
        // welcomePushSalesForce both see the caller's new choice.
        isOtherNotificationEnable = myMOptIN;
        MarketingCloudSdk.requestSdk(new MarketingCloudSdk.WhenReadyListener() {
            @Override
            public void ready(MarketingCloudSdk marketingCloudSdk) {
                RegistrationManager registrationManager = marketingCloudSdk.getRegistrationManager();
                if (!StringHelper.isNotEmpty(String.valueOf(isOtherNotificationEnable))) {
                    isOtherNotificationEnable = false;
                }
                if (MainTabActivity.SFID_ELIGIBILITY.equals("ACTIVE") || MainTabActivity.SFID_ELIGIBILITY.equals("ACTIVE_WITHOUT_SFID")) {
                    // Only MyMOptIN is sent here. The identity attributes come from the welcome
                    // push that follows.
                    boolean config = registrationManager.edit().setAttribute("MyMOptIN", String.valueOf(isOtherNotificationEnable))
                            .commit();
                    Log.d(TAG, "sendMyMOptINSalesForce: " + config);
                }
            }
        });
        // Turning opt-in on can trigger the one-time welcome set if it has not yet succeeded for
        // this account. With opt-in off, the welcome push does nothing.
        welcomePushSalesForce(cxt, userBO, userMail);
    }

    /**
     * Send profile info sales force.
     *
     * @param user the user
     */
    public void sendProfileInfoSalesForce(UserBO user) {
        // The e-mail comes from the UserBO itself, not from a separate mail argument as in the
        // welcome and opt-in pushes.
        if (isOtherNotificationEnable) {
            MarketingCloudSdk.requestSdk(new MarketingCloudSdk.WhenReadyListener() {
                @Override
                public void ready(MarketingCloudSdk marketingCloudSdk) {
                    RegistrationManager registrationManager = marketingCloudSdk.getRegistrationManager();

                    String titleCode = "";
                    if (user.getTitle() != null) {
                        titleCode = user.getTitle().toString();
                    }
                    if (MainTabActivity.SFID_ELIGIBILITY.equals("ACTIVE") || MainTabActivity.SFID_ELIGIBILITY.equals("ACTIVE_WITHOUT_SFID")) {
                        // Customer id, brand and language are not resent. Only the editable
                        // profile fields are committed.
                        boolean config = registrationManager.edit().setAttribute("EmailAddress", user.getEmail())
                                .setAttribute("Salutation", titleCode)
                                .setAttribute("LastName", user.getLastName())
                                .setAttribute("FirstName", user.getFirstName())
                                .commit();
                        Log.d(TAG, "sendProfileInfoSalesForce: " + config);
                    }
                }
            });
        }
    }

    /**
     * Send real mileage sales force.
     *
     * @param realMileage the real mileage
     */
    public void sendRealMileageSalesForce(final String realMileage) {
        // The mileage string is forwarded unchanged, so the caller decides its format.
        if (isOtherNotificationEnable) {
            MarketingCloudSdk.requestSdk(new MarketingCloudSdk.WhenReadyListener() {
                @Override
                public void ready(MarketingCloudSdk marketingCloudSdk) {
                    RegistrationManager registrationManager = marketingCloudSdk.getRegistrationManager();
                    if (MainTabActivity.SFID_ELIGIBILITY.equals("ACTIVE") || MainTabActivity.SFID_ELIGIBILITY.equals("ACTIVE_WITHOUT_SFID")) {
                        // Writes the same RealMileage attribute that sendCarInfoSalesForce writes.
                        boolean config = registrationManager.edit().setAttribute("RealMileage", realMileage).commit();
                        Log.d(TAG, "sendRealMileageSalesForce: " + config);
                    }
                }
            });
        }
    }

    /**
     * Update dealer appointment sales force.
     *
     * @param dealerAppointmentBO the dealer appointment bo
     */
    public void updateDealerAppointment(final DealerAppointmentBO dealerAppointmentBO) {
        // A non-null appointment sets the date and workshop attributes. A null one clears both.
        if (isOtherNotificationEnable) {
            MarketingCloudSdk.requestSdk(new MarketingCloudSdk.WhenReadyListener() {
                @Override
                public void ready(MarketingCloudSdk marketingCloudSdk) {
                    RegistrationManager registrationManager = marketingCloudSdk.getRegistrationManager();
                    // This is the only sender that checks the registration manager for null before
                    // using it.
                    if (registrationManager != null && (MainTabActivity.SFID_ELIGIBILITY.equals("ACTIVE") || MainTabActivity.SFID_ELIGIBILITY.equals("ACTIVE_WITHOUT_SFID"))) {
                        boolean config;
                        // The appointment decides between the set edit and the clear edit.
                        if (dealerAppointmentBO != null) {
                            SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE_DATA, Locale.ENGLISH);
                            String dayOfWeek = "";
                            if (dealerAppointmentBO.getTimeSlotBO() != null) {
                                // The variable receives the slot start as a full yyyy-MM-dd date,
                                // not a weekday name. It stays empty when there is no time slot.
                                dayOfWeek = sdf.format(dealerAppointmentBO.getTimeSlotBO().getStartAsDate());
                            }
                            String dealerName = "";
                            if (dealerAppointmentBO.getDealerBO() != null) {
                                dealerName = dealerAppointmentBO.getDealerBO().getName();
                            }
                            // A missing dealer sends an empty WorkshopName next to the date.
                            config = registrationManager.edit()
                                    .setAttribute(DATE_OF_APPOINTMENT, dayOfWeek)
                                    .setAttribute(WORKSHOP_NAME, dealerName)
                                    .commit();
                        } else {
                            // Removes both keys so no stale appointment stays on the registration.
                            config = registrationManager.edit()
                                    .clearAttribute(DATE_OF_APPOINTMENT)
                                    .clearAttribute(WORKSHOP_NAME)
                                    .commit();
                        }
                        Log.d(TAG, "updateDealerAppointment: " + config);
                    }
                }
            });
        }
    }

    /**
     * Send Contract Status DS Club.
     *
     * @param status the contract status
     */
    public void sendContractStatusDSClub(final int status) {
        // The int status is sent as its decimal text, for example 2 becomes "2".
        if (isOtherNotificationEnable) {
            MarketingCloudSdk.requestSdk(new MarketingCloudSdk.WhenReadyListener() {
                @Override
                public void ready(MarketingCloudSdk marketingCloudSdk) {
                    RegistrationManager registrationManager = marketingCloudSdk.getRegistrationManager();
                    if (MainTabActivity.SFID_ELIGIBILITY.equals("ACTIVE") || MainTabActivity.SFID_ELIGIBILITY.equals("ACTIVE_WITHOUT_SFID")) {
                        boolean config = registrationManager.edit()
                                .setAttribute(CONTRACT_STATUS_DS_CLUB, String.valueOf(status))
                                .commit();
                        Log.d(TAG, "sendContractStatusDSClub: " + config);
                    }
                }
            });
        }
    }

    /**
     * Send DS Club Privilege.
     *
     * @param isSubscribe whether the DS Club privilege is active
     */
    public void sendDSClubPrivilege(final boolean isSubscribe) {
        // The boolean is sent as the literal text "true" or "false".
        if (isOtherNotificationEnable) {
            MarketingCloudSdk.requestSdk(new MarketingCloudSdk.WhenReadyListener() {
                @Override
                public void ready(MarketingCloudSdk marketingCloudSdk) {
                    RegistrationManager registrationManager = marketingCloudSdk.getRegistrationManager();
                    if (MainTabActivity.SFID_ELIGIBILITY.equals("ACTIVE") || MainTabActivity.SFID_ELIGIBILITY.equals("ACTIVE_WITHOUT_SFID")) {
                        boolean config = registrationManager.edit()
                                .setAttribute(DS_CLUB_PRIVILEGE, isSubscribe ? "true" : "false")
                                .commit();
                        Log.d(TAG, "sendContractStatusDSClub: " + config);
                    }
                }
            });
        }
    }

    /**
     * Checks if is data salesforce.
     *
     * @return true, if is data salesforce
     */
    public boolean isDataSalesforce() {
        // True only when load parsed a non-empty configuration file.
        return salesforceData != null;
    }


    /**
     * The Class SalesforceData.
     */
    private class SalesforceData {

        /**
         * The name.
         */
        private String name;

        /**
         * The appid.
         */
        private String appid;

        /**
         * The accesstoken.
         */
        private String accesstoken;
        /**
         * The Mid.
         */
        private String mid;

        /**
         * The marketing cloud server url.
         */
        private String marketing_cloud_server_url;

        /**
         * The etanalytics.
         */
        private boolean etanalytics;

        /**
         * The pianalytics.
         */
        private boolean pianalytics;

        /**
         * The location.
         */
        private boolean location;

        /**
         * The inbox.
         */
        private boolean inbox;

        /**
         * Gets the name.
         *
         * @return the name
         */
        public String getName() {
            // Gson fills these fields by their exact names, so the JSON keys must be name, appid,
            // accesstoken, mid, marketing_cloud_server_url, etanalytics, pianalytics, location and
            // inbox.
            return name;
        }

        /**
         * Gets the appid.
         *
         * @return the appid
         */
        public String getAppid() {
            return appid;
        }

        /**
         * Gets the accesstoken.
         *
         * @return the accesstoken
         */
        public String getAccesstoken() {
            return accesstoken;
        }

        /**
         * Gets the mid.
         *
         * @return the mid
         */
        public String getMid() {
            return mid;
        }

        /**
         * Gets the marketing cloud server url.
         *
         * @return the marketing cloud server url
         */
        public String getMarketingCloudServerUrl() {
            // The getter name differs from the field name, but the JSON key must match the field,
            // marketing_cloud_server_url.
            return marketing_cloud_server_url;
        }

        /**
         * Gets the etanalytics.
         *
         * @return the etanalytics
         */
        public boolean getEtanalytics() {
            return etanalytics;
        }

        /**
         * Gets the pianalytics.
         *
         * @return the pianalytics
         */
        public boolean getPianalytics() {
            return pianalytics;
        }

        /**
         * Gets the m location.
         *
         * @return the m location
         */
        public boolean getmLocation() {
            return location;
        }

        /**
         * Gets the inbox.
         *
         * @return the inbox
         */
        public boolean getInbox() {
            return inbox;
        }

        /**
         * Gets the toString, with the access token masked.
         *
         * @return the toString
         */
        @Override
        public String toString() {
            // The token is printed as *** when present and as null when absent, so the debug log
            // in load never shows its value.
            return "SalesforceData{" +
                    "name='" + name + '\'' +
                    ", appid='" + appid + '\'' +
                    ", accesstoken='" + (accesstoken != null ? "***" : null) + '\'' +
                    ", mid='" + mid + '\'' +
                    ", marketing_cloud_server_url='" + marketing_cloud_server_url + '\'' +
                    ", etanalytics='" + etanalytics + '\'' +
                    ", pianalytics='" + pianalytics + '\'' +
                    ", location='" + location + '\'' +
                    ", inbox='" + inbox + '\'' +
                    '}';
        }
    }

    /**
     * Load.
     *
     * @param cxt the cxt
     */
    private void load(Context cxt) {
        String jsonAsString;
        // The file is read through the context that CultureConfigurationContext wraps around the
        // application context, not through the caller's context.
        jsonAsString = loadJSONfromRawResources(CultureConfigurationContext.getInstance().getWrappedContext(cxt.getApplicationContext()), FILENAME);
        // A null result (resource missing or read error) or an empty file leaves salesforceData
        // null.
        if (null != jsonAsString && !jsonAsString.isEmpty()) {
            // Malformed JSON makes Gson throw JsonSyntaxException. It is not caught here, so it
            // propagates out of getInstance.
            salesforceData = new Gson().fromJson(jsonAsString, SalesforceData.class);
            Log.d(TAG, "load: salesforceData.toString : " + salesforceData.toString());
        }
    }

    /**
     * Load from raw resources.
     *
     * @param context the context
     * @param id      the raw resource name
     * @return the string
     */
    private String loadJSONfromRawResources(Context context, String id) {
        try {
            // getIdentifier returns 0 for an unknown name. openRawResource then throws
            // NotFoundException, which is caught below and turned into null.
            int rawId = context.getResources().getIdentifier(id, "raw", context.getPackageName());
            InputStream is = context.getResources().openRawResource(rawId);
            return readFile(is);
        } catch (Resources.NotFoundException rnf) {
            Logger.get().e(this.getClass(), " ","loadJSONfromRawResources", "File Not found :%s", rnf.getMessage());
            return null;
        }
    }

    /**
     * read in an InputStream and convert it to a String.
     *
     * @param inputStream the input stream
     * @return the content as a string, or null on error
     */
    private String readFile(InputStream inputStream) {
        try {
            // The buffer is sized from available() and filled with one read. An empty file gives a
            // zero-length buffer, the read returns 0, and the result is an empty string that load
            // ignores.
            final byte[] buffer = new byte[inputStream.available()];
            // Read bytes from the input stream
            final int bytesRead = inputStream.read(buffer);
            // Make sure we were able to load the file
            if (bytesRead <= 0) {
                // Only logged; the buffer is still decoded as UTF-8 and returned.
                Logger.get().e(this.getClass(), " ","readFile","Could not read file");
            }
            inputStream.close();
            // Convert the buffer into a string
            return new String(buffer, "UTF-8");
        } catch (IOException ioe) {
            // Any read or close failure returns null, which load treats the same as a missing
            // file.
            Logger.get().e(this.getClass(), " ","readFile", "An error occured =>", ioe);
            return null;
        }
    }
}
