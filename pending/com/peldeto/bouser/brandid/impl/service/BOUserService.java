/*
 * Adapts the BID account library singleton to BOUserInterface. Each request method forwards to
 * BID, and BID answers later on its own Otto bus. The @Subscribe handlers here turn those answers
 * into BO events posted on greenrobot's default EventBus. initialize must run first: it fetches
 * BID, registers this object on BID's bus once, and sets siteCode, the date formatter and
 * eventBus, which the other methods rely on. Account creation takes several round trips (email
 * check, createAccount, completeAccount), so its inputs wait in the pending fields until the flow
 * ends. Login, password reset, activation mail and authorization share userEmail, so their result
 * events carry the email of the latest such call.
 */
package com.peldeto.bouser.brandid.impl.service;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.peldeto.bouser.brandid.R;
import com.peldeto.bouser.interfaces.bo.EnumTypeDealer;
import com.peldeto.bouser.interfaces.event.BOAuthorizeErrorEvent;
import com.peldeto.bouser.interfaces.event.BOAuthorizeSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOCheckTokenErrorEvent;
import com.peldeto.bouser.interfaces.event.BOCheckTokenSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOCreateUserErrorEvent;
import com.peldeto.bouser.interfaces.event.BOCreateUserSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOForgotPasswordErrorEvent;
import com.peldeto.bouser.interfaces.event.BOForgotPasswordSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOGetCaptchaErrorEvent;
import com.peldeto.bouser.interfaces.event.BOGetCaptchaSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOLoginFailedEvent;
import com.peldeto.bouser.interfaces.event.BOLoginNotActivatedEvent;
import com.peldeto.bouser.interfaces.event.BOLoginNotAuthorizeEvent;
import com.peldeto.bouser.interfaces.event.BOLoginSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOMailActivationErrorEvent;
import com.peldeto.bouser.interfaces.event.BOMailActivationSuccessEvent;
import com.peldeto.bouser.interfaces.service.BOUserInterface;
import com.peldeto.dealers.interfaces.bo.DealerBO;
import com.peldeto.mmx.brandid.BID;
import com.peldeto.mmx.brandid.manager.account.event.BIDAccountErrorEvent;
import com.peldeto.mmx.brandid.manager.account.event.BIDAccountResponseType;
import com.peldeto.mmx.brandid.manager.account.event.BIDAccountSuccessEvent;
import com.peldeto.mmx.brandid.manager.captcha.event.BIDGetCaptchaErrorEvent;
import com.peldeto.mmx.brandid.manager.captcha.event.BIDGetCaptchaSuccessEvent;
import com.peldeto.mmx.brandid.manager.data.event.BIDInvalidDataEvent;
import com.peldeto.mmx.brandid.manager.data.event.BIDValidDataEvent;
import com.peldeto.mmx.brandid.manager.mail.event.BIDSendActivationMailRequestErrorEvent;
import com.peldeto.mmx.brandid.manager.mail.event.BIDSendActivationMailRequestSuccessEvent;
import com.peldeto.mmx.brandid.manager.password.event.BIDForgotPasswordErrorEvent;
import com.peldeto.mmx.brandid.manager.password.event.BIDForgotPasswordSuccessEvent;
import com.peldeto.mmx.brandid.manager.token.event.BIDAuthenticateErrorEvent;
import com.peldeto.mmx.brandid.manager.token.event.BIDAuthenticateSuccessEvent;
import com.peldeto.mmx.brandid.manager.token.event.BIDAuthorizeErrorEvent;
import com.peldeto.mmx.brandid.manager.token.event.BIDAuthorizeSuccessEvent;
import com.peldeto.mmx.brandid.manager.token.event.BIDTokenErrorEvent;
import com.peldeto.mmx.brandid.manager.token.event.BIDTokenValidEvent;
import com.peldeto.mmx.brandid.model.BIDCaptcha;
import com.peldeto.mmx.brandid.model.BIDField;
import com.peldeto.mmx.brandid.model.BIDFieldError;
import com.peldeto.mmx.brandid.model.BIDFieldKey;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;
import com.peldeto.mmx.loginfo.util.LibLogger;
import com.peldeto.profile.interfaces.bo.EnumCarMaker;
import com.peldeto.profile.interfaces.bo.EnumUserTitle;
import com.peldeto.profile.interfaces.bo.MaintenanceStepBO;
import com.peldeto.profile.interfaces.bo.SendingCarData;
import com.peldeto.profile.interfaces.bo.UserBO;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.exception.NoConnectivityException;
import com.squareup.otto.Subscribe;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Brand ID implementation of the BO user interface.
 */
public class BOUserService implements BOUserInterface {

    /**
     * The product is 1,209,600,000, which still fits in an int. initialize passes it to BID per
     * site code as the access token validity, and TOKEN_VALIDITY below, the same product, as the
     * token validity.
     */
    private static final int ACCESS_TOKEN_VALIDITY = 14 * 24 * 60 * 60 * 1000;
    private static final int TOKEN_VALIDITY = 14 * 24 * 60 * 60 * 1000;
    /**
     * The first three are return codes that onAuthenticateError compares with exact equals.
     * ERROR_ACCOUNT_EXISTS is compared case-insensitively with the email field error code in
     * onCreateAccountError.
     */
    private static final String ERROR_MAIL_NOT_ACTIVE = "NEED_ACTIVATION";
    private static final String ERROR_AUTHENTICATION_FAILED = "AUTHENTICATION_FAILED";
    private static final String ERROR_NEED_CREATION = "NEED_CREATION";
    private static final String ERROR_ACCOUNT_EXISTS = "FORM_ERROR_USR_EMAIL_ACTIVATED";
    /**
     * Email field codes that onCheckDataSuccess looks for, case-insensitively. Either one stops
     * account creation before createAccount is called.
     */
    private static final String FIELD_USR_EMAIL_PENDING = "USR_EMAIL_PENDING";
    private static final String FIELD_USR_EMAIL_ACTIVATED = "USR_EMAIL_ACTIVATED";

    /**
     * Pattern for the PRIVACY_COLLECT_DATE field: four-digit year first, then a 24-hour clock
     * time, 19 characters in all.
     */
    private static final String DCP_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Milliseconds that onAuthenticateSuccess and onAuthorizeSuccess wait before they read the
     * access token and post their BO event.
     */
    public static final int DELAY_BEFORE_POST_EVENT = 2000;

    /**
     * Wrapped BID of Brand ID
     */
    private BID bid;

    /**
     * To prevent multiple branId bus subscribe
     */
    private boolean isBIDBusSuscribed;
    /**
     * Outgoing bus for every BO event, set in initialize. Some handlers call EventBus.getDefault()
     * directly, which returns this same default instance.
     */
    private EventBus eventBus;
    /**
     * Holds the application context rather than the one passed in. It is used for string and
     * boolean resources and for BID's initialization.
     */
    private final Context context;
    /**
     * The idCaller given to initialize. It keys the token validity settings, checkToken and every
     * access-token read.
     */
    private String siteCode;
    /* Used by user when create account : keep info about field and captcha, since it needs 2 calls. */
    private BIDCaptcha pendingCaptcha;
    /**
     * pendingFields is the full field list later sent to createAccount. pendingUserBO is returned
     * in the success event, and error events use its email.
     */
    private List<BIDField> pendingFields;
    private UserBO pendingUserBO;
    /**
     * Shared by login, forgotPassword, sendActivationMailRequest and authorize. Each overwrites
     * it, and the matching handlers read it for events and log lines.
     */
    private String userEmail;

    private DateFormat dateFormatDCP;

    /**
     * Culture with underscores replaced by hyphens. createUser takes the part after the first
     * hyphen as PRIVACY_COUNTRY.
     */
    private String culture;

    /**
     * Only stores the context. bid, eventBus and siteCode stay null until initialize runs, so
     * initialize must precede every other call.
     */
    public BOUserService(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override public void initialize(String idCaller, String culture, String host, int readtimeout,
            long tokenDuration, String activationParameterName, String consumerSiteUrl, EnumCarMaker brand) {

        // BID is a process-wide singleton, so the later calls through bid and through
        // BID.getInstance() reach the same object.
        bid = BID.getInstance();

        // setCulture calls bid.setCultureForSession, so bid must already be assigned. It also
        // normalizes this.culture before initBIDApi receives it.
        setCulture(culture);

        // Whether the library logs follows the R.bool.log_enabled resource.
        bid.initBIDApi(context, host, null, idCaller, this.culture, true, true,
                context.getResources().getBoolean(R.bool.log_enabled));
        BID.getInstance().setTokenValidityForSiteCode(idCaller, TOKEN_VALIDITY);
        BID.getInstance().setAccessTokenValidityForSiteCode(idCaller, ACCESS_TOKEN_VALIDITY);

        // The flag keeps repeated initialize calls from registering this object on BID's bus
        // again, so each BID event reaches these handlers through one registration.
        if (!isBIDBusSuscribed) {
            bid.getBus().register(this);
            isBIDBusSuscribed = true;
        }

        siteCode = idCaller;
        // Locale.ENGLISH keeps the digits and separators the same whatever the device language.
        // The time zone is still the device default.
        dateFormatDCP = new SimpleDateFormat(DCP_DATE_FORMAT, Locale.ENGLISH);
        eventBus = EventBus.getDefault();
    }

    @Override public void setTokens(String tokenLogin, String tokenUpdate) {

    }

    //region create account
    @Override public void createUser(UserBO userBO, String password, String passwordConfirm, String captchaID, String captchaValue) {
        // Stored first, so the asynchronous handlers can read its email even if later steps fail.
        pendingUserBO = userBO; // keep potential create userBO to return it in event, plus just email for checkMail.

        // A null email is replaced by "" on the caller's own object, so toLowerCase below cannot
        // throw. The email check then runs on an empty value.
        if(userBO.getEmail() == null){
            userBO.setEmail("");
        }
        // Only the field sent to BID is lowercased. pendingUserBO keeps the caller's casing, and
        // error events carry that casing.
        BIDField userMail = new BIDField(BIDFieldKey.USR_EMAIL.toString(), userBO.getEmail().toLowerCase());
        BIDField userPassword = new BIDField(BIDFieldKey.USR_PASSWORD.toString(), password);
        BIDField userPasswordConfirmation = new BIDField(BIDFieldKey.USR_PASSWORD_CFM.toString(), passwordConfirm);
        BIDField userCivility ;
        // When no title is set, MR is sent.
        if(userBO.getTitle() != null){
            userCivility = new BIDField(BIDFieldKey.USR_CIVILITY.toString(), userBO.getTitle().name());
        }else{
            userCivility = new BIDField(BIDFieldKey.USR_CIVILITY.toString(), EnumUserTitle.MR.name());
        }
        BIDField userLastName = new BIDField(BIDFieldKey.USR_LAST_NAME.toString(), userBO.getLastName());
        BIDField userFirstName = new BIDField(BIDFieldKey.USR_FIRST_NAME.toString(), userBO.getFirstName());

        // The list is copied into an ArrayList because Arrays.asList returns a fixed-size list,
        // and the DCP and privacy fields are appended below.
        List<BIDField> fields = new ArrayList<>(Arrays.asList(
                userMail, userPassword, userPasswordConfirmation, userCivility, userFirstName, userLastName));

        final Map<String, String> mapDCP = userBO.getMapDCP();
        // Privacy fields are added only when the DCP map has entries. Each entry becomes a field
        // named by its map key.
        if(mapDCP != null && !mapDCP.isEmpty()){
            for (Map.Entry<String, String> dcp : mapDCP.entrySet()) {
                fields.add(new BIDField(dcp.getKey(), dcp.getValue()));
            }

            // Expects the normalized culture to contain a hyphen. For example, "fr_FR" is turned
            // into "fr-FR" by setCulture, and this yields "FR".
            final String country = culture.split("-")[1];
            fields.add(new BIDField("PRIVACY_DOC_NUMBER"
                    , context.getString(R.string.BID_DCP_PRIVACY_DOC_NUMBER)));
            fields.add(new BIDField("PRIVACY_DOC_TYPE"
                    , context.getString(R.string.BID_PRIVACY_DOC_TYPE_SUBSCRIPTION)));
            fields.add(new BIDField("PRIVACY_VERSION_CLAUSE"
                    , context.getString(R.string.BID_PRIVACY_VERSION_CLAUSE)));
            fields.add(new BIDField("PRIVACY_COUNTRY", country));
            fields.add(new BIDField("PRIVACY_CONSUMER", siteCode));
            // The collection time is the moment createUser runs, formatted with DCP_DATE_FORMAT.
            fields.add(new BIDField("PRIVACY_COLLECT_DATE", dateFormatDCP.format(new Date())));
        }

        // A new captcha object holds the id and the typed answer. It is kept with the fields
        // because both are sent only after the email check answers.
        final BIDCaptcha bidCaptchaCopy = new BIDCaptcha();
        bidCaptchaCopy.setId(captchaID);
        bidCaptchaCopy.setValue(captchaValue);
        pendingCaptcha = bidCaptchaCopy;
        pendingFields = fields;

        // Only the email is checked here. createAccount is called from onCheckDataSuccess, and
        // only when no blocking email code comes back.
        bid.checkData(Collections.singletonList(userMail));
    }

    /**
     * A valid-data answer can still list field codes. Example: one entry with key USR_EMAIL and
     * code USR_EMAIL_PENDING posts an error event with code 9002 and errors [9011], and
     * createAccount is skipped. A null or empty list lets creation continue with the pending
     * captcha and fields. The loop does not break, so each matching entry posts its own event.
     */
    @Subscribe public void onCheckDataSuccess(BIDValidDataEvent event) {
        boolean proceed = true;

        if (event.getFieldList() != null) {
            for (BIDFieldError field : event.getFieldList()) {
                if (BIDFieldKey.USR_EMAIL.toString().equals(field.getKey()) && FIELD_USR_EMAIL_ACTIVATED.equalsIgnoreCase(
                        field.getErrorCode())) {
                    proceed = false;

                    // Built from pendingUserBO, so this handler depends on createUser having set
                    // it.
                    final BOCreateUserErrorEvent boErrorEvent = new BOCreateUserErrorEvent(pendingUserBO.getEmail());
                    boErrorEvent.setErrorCode(9002);
                    boErrorEvent.setErrors(new ArrayList<Integer>(1));
                    boErrorEvent.getErrors().add(9012);
                    eventBus.post(boErrorEvent);

                    LibLogger.getOnServer()
                            .e(getClass(), "onCheckDataSuccess", true, "Code : %s - %s - Compte déjà existant"
                                    , new Object[] { field.getErrorCode(), pendingUserBO.getEmail() });

                } else if (BIDFieldKey.USR_EMAIL.toString().equals(field.getKey()) && FIELD_USR_EMAIL_PENDING.equalsIgnoreCase(
                        field.getErrorCode())) {
                    proceed = false;

                    final BOCreateUserErrorEvent boErrorEvent = new BOCreateUserErrorEvent(pendingUserBO.getEmail());
                    boErrorEvent.setErrorCode(9002);
                    boErrorEvent.setErrors(new ArrayList<Integer>(1));
                    boErrorEvent.getErrors().add(9011);
                    eventBus.post(boErrorEvent);

                    LibLogger.getOnServer()
                            .e(getClass(), "onCheckDataSuccess", true, "Code : %s - %s - Compte non activé"
                                    , new Object[] { field.getErrorCode(), pendingUserBO.getEmail() });
                }
            }
        }

        if (proceed) {
            bid.createAccount(pendingCaptcha, pendingFields);
        }
    }

    /**
     * Technical failure of the email check. The code stays -999 unless a field error on USR_EMAIL
     * is listed, which gives 9002 with errors [9003]. Each email entry replaces the list, so it
     * never holds more than one value. Pending data is kept, and the next createUser overwrites
     * it.
     */
    @Subscribe public void onCheckDataError(BIDInvalidDataEvent event) {
        LibLogger.get().e(getClass(), "onCheckDataError", "Could not check Email field");

        final BOCreateUserErrorEvent boErrorEvent = new BOCreateUserErrorEvent(pendingUserBO.getEmail());
        boErrorEvent.setErrorCode(-999);

        if (event.getFields() != null) {
            for (BIDFieldError field : event.getFields()) {
                if (BIDFieldKey.USR_EMAIL.toString().equals(field.getKey())) {
                    boErrorEvent.setErrorCode(9002);
                    boErrorEvent.setErrors(new ArrayList<Integer>(1));
                    boErrorEvent.getErrors().add(9003);
                }
            }
        }

        eventBus.post(boErrorEvent);

        LibLogger.getOnServer().
                e(getClass(), "onCheckDataSuccess", true, "Code  %s - %s - Erreur technique ",
                        new Object[] { event.getErrorStatus(), pendingUserBO.getEmail() });
    }
    //endregion

    //region create account

    @Subscribe public void onCreateOrCompleteAccountSuccess(BIDAccountSuccessEvent event) {
        // Account creation ends in two steps. After CREATE, completeAccount runs with no extra
        // fields, and this handler fires again with COMPLETE. Only then is success posted and the
        // pending state cleared. Other response types do nothing.
        if (BIDAccountResponseType.CREATE == event.getAccountResponseType()) {
            bid.completeAccount(Collections.<BIDField>emptyList());
        } else if (BIDAccountResponseType.COMPLETE == event.getAccountResponseType()) {
            eventBus.post(new BOCreateUserSuccessEvent(pendingUserBO));
            // Cleared only after the success event has been built from pendingUserBO.
            pendingUserBO = null;
            pendingFields = null;
            pendingCaptcha = null;
        }
    }

    /**
     * Turns BID's status into one BO error event: FIELDS_ERROR gives 9002 with a list built per
     * field, SESSION_NOT_FOUND gives 9005, and any other status gives -999. Example: a badly
     * formatted email plus a wrong captcha gives 9002 with errors [9003, 9000], because the
     * captcha code is appended after the field loop.
     */
    @Subscribe public void onCreateAccountError(BIDAccountErrorEvent event) {
        final BOCreateUserErrorEvent boErrorEvent = new BOCreateUserErrorEvent(pendingUserBO.getEmail());
        final BIDResponseStatus errorStatus = event.getErrorStatus();

        if (errorStatus == BIDResponseStatus.FIELDS_ERROR) {
            boErrorEvent.setErrorCode(9002);
            boErrorEvent.setErrors(new ArrayList<Integer>());

            if (!event.getFields().isEmpty()) {
                for (BIDFieldError field : event.getFields()) {
                    final String fieldName = field.getKey();
                    final String fieldErrorCode = field.getErrorCode();

                    // An existing-account code on the email adds 9001, any other email code adds
                    // 9003, and a password error adds 9004. Errors on other fields are only logged
                    // and add nothing to the list.
                    if (fieldName.equals(BIDFieldKey.USR_EMAIL.toString())) {
                        if (ERROR_ACCOUNT_EXISTS.equalsIgnoreCase(fieldErrorCode)) {
                            boErrorEvent.getErrors().add(9001);

                            LibLogger.getOnServer()
                                    .e(getClass(), "onCreateAccountError", true, "Code : %s - %s - Compte existant"
                                            , new Object[] { fieldErrorCode, pendingUserBO.getEmail() });
                        } else { // FORMAT
                            boErrorEvent.getErrors().add(9003);

                            LibLogger.getOnServer()
                                    .e(getClass(), "onCreateAccountError", true, "Code : %s - %s - Email invalide "
                                            , new Object[] { fieldErrorCode, pendingUserBO.getEmail() });
                        }
                    } else if (fieldName.equals(BIDFieldKey.USR_PASSWORD.toString())) {
                        boErrorEvent.getErrors().add(9004);

                        LibLogger.getOnServer()
                                .e(getClass(), "onCreateAccountError", true, "Code : %s - %s - Mot de passe invalide "
                                        , new Object[] { fieldErrorCode, pendingUserBO.getEmail() });
                    } else {
                        LibLogger.getOnServer().e(getClass(), "onCreateAccountError", true, "Code : %s - %s - Erreur sur champ"
                                , new Object[] { fieldErrorCode, pendingUserBO.getEmail() });
                    }
                }
            }

            if (event.getCaptchaErrorCode() != null) {
                boErrorEvent.getErrors().add(9000);

                LibLogger.getOnServer().e(getClass(), "onCreateAccountError", true, "Code : %s - %s - Captcha"
                        , new Object[] { event.getCaptchaErrorCode(), pendingUserBO.getEmail() });
            }

        } else if (errorStatus == BIDResponseStatus.SESSION_NOT_FOUND) {
            boErrorEvent.setErrorCode(9005);

            LibLogger.getOnServer().e(getClass(), "onCreateAccountError", true, "Code : %s - %s - Erreur technique"
                    , new Object[] { errorStatus.name(), pendingUserBO.getEmail() });
        } else if (errorStatus == BIDResponseStatus.ERROR) {
            boErrorEvent.setErrorCode(-999);

            LibLogger.getOnServer().e(getClass(), "onCreateAccountError", true, "Code : %s - %s - Erreur technique"
                    , new Object[] { BIDResponseStatus.ERROR, pendingUserBO.getEmail() });
        } else {
            boErrorEvent.setErrorCode(-999);

            LibLogger.getOnServer().e(getClass(), "onCreateAccountError", true, "Code : %s - %s - Erreur technique"
                    , new Object[] { errorStatus.name(), pendingUserBO.getEmail() });
        }

        eventBus.post(boErrorEvent);
    }

    //endregion

    //region get captcha
    @Override public void getCaptcha() {
        // The captcha comes back on BID's bus and the two handlers below relay it.
        bid.getCaptcha();
    }

    @Subscribe public void onGetCaptchaSuccessEvent(BIDGetCaptchaSuccessEvent event) {
        final BIDCaptcha bidCaptcha = event.getCaptcha();
        // Only the id and image URL are passed on. The user's answer comes back with this id
        // through createUser, forgotPassword or sendActivationMailRequest.
        eventBus.post(new BOGetCaptchaSuccessEvent(bidCaptcha.getId(), bidCaptcha.getUrl()));
    }

    @Subscribe public void onGetCaptchaError(BIDGetCaptchaErrorEvent event) {
        eventBus.post(new BOGetCaptchaErrorEvent());
    }
    //endregion

    //region authenticate
    @Override public void login(String email, String password) {
        // Stored only for the log lines in the authentication handlers. The token is read from BID
        // after success.
        userEmail = email;
        BID.getInstance().authenticate(email, password);
    }

    /**
     * After the delay, reads the access token for siteCode. A non-empty token posts
     * BOLoginSuccessEvent with it. A null or empty token posts BOLoginFailedEvent(-999) and is
     * logged. A Handler built without arguments binds to the Looper of the thread delivering this
     * event, so that thread must have one.
     */
    @Subscribe public void onAuthenticateSuccess(BIDAuthenticateSuccessEvent event) {
        /*
        Read the access token and post the result after a delay
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(bid.getAccessToken(siteCode))) {
                    EventBus.getDefault().post(new BOLoginSuccessEvent(bid.getAccessToken(siteCode), null));
                } else {
                    EventBus.getDefault().post(new BOLoginFailedEvent(-999));
                    LibLogger.getOnServer().e(getClass(), "onAuthenticateSuccess", true, "- %s - Token null"
                            , new Object[] { userEmail });
                }
            }
        }, DELAY_BEFORE_POST_EVENT);
    }

    @Subscribe public void onAuthenticateError(BIDAuthenticateErrorEvent event) {
        final BIDResponseStatus errorStatus = event.getErrorStatus();
        final String error = event.getReturnCode();

        // With status ERROR and a return code, the code decides the event. NEED_ACTIVATION posts
        // BOLoginNotActivatedEvent. AUTHENTICATION_FAILED or NEED_CREATION posts
        // BOLoginFailedEvent(0), the two differing only in their log text. Any other code posts
        // BOLoginFailedEvent(500).
        if (errorStatus == BIDResponseStatus.ERROR && error != null) {
            if (error.equals(ERROR_MAIL_NOT_ACTIVE)) {

                LibLogger.getOnServer().e(getClass(), "onAuthenticateError", true, "Code : %s - %s - Compte non activé"
                        , new Object[] { error, userEmail });
                EventBus.getDefault().post(new BOLoginNotActivatedEvent());

            } else if (error.equals(ERROR_AUTHENTICATION_FAILED) || error.equals(ERROR_NEED_CREATION)) {
                if(ERROR_AUTHENTICATION_FAILED.equals(error)) {
                    LibLogger.getOnServer().e(getClass(), "onAuthenticateError", true, "Code : %s - %s - Connexion invalide"
                            , new Object[] { error, userEmail });
                } else {
                    LibLogger.getOnServer().e(getClass(), "onAuthenticateError", true, "Code : %s - %s - Compte non crée"
                            , new Object[] { error, userEmail });
                }

                EventBus.getDefault().post(new BOLoginFailedEvent(0));

            } else {

                LibLogger.getOnServer().e(getClass(), "onAuthenticateError", true, "Code : %s - %s - Erreur technique"
                        , new Object[] { error, userEmail });
                EventBus.getDefault().post(new BOLoginFailedEvent(500));
            }
        } else if (errorStatus == BIDResponseStatus.ERROR) {
            EventBus.getDefault().post(new BOLoginFailedEvent(3));

            LibLogger.getOnServer().e(getClass(), "onAuthenticateError", true, "Code : %s - %s - Erreur technique"
                    , new Object[] { errorStatus, userEmail });
        } else if (errorStatus == BIDResponseStatus.FIELDS_ERROR) {
            EventBus.getDefault().post(new BOLoginFailedEvent(0));

            LibLogger.getOnServer().e(getClass(), "onAuthenticateError", true, "Code : %s - %s - Champ invalide"
                    , new Object[] { errorStatus, userEmail });
        } else if (errorStatus == BIDResponseStatus.NEED_AUTHORIZATION) {
            EventBus.getDefault().post(new BOLoginNotAuthorizeEvent());

            LibLogger.getOnServer().e(getClass(), "onAuthenticateError", true, "Code : %s - %s - Compte à partager"
                    , new Object[] { errorStatus, userEmail });
        } else if (errorStatus == BIDResponseStatus.NEED_SUBSCRIPTION) {
            EventBus.getDefault().post(new BOLoginFailedEvent(0));

            LibLogger.getOnServer().e(getClass(), "onAuthenticateError", true, "Code : %s - %s - Compte à compléter "
                    , new Object[] { errorStatus, userEmail });
        } else if (errorStatus == BIDResponseStatus.NEED_BOTH) {
            EventBus.getDefault().post(new BOLoginFailedEvent(0));

            LibLogger.getOnServer().e(getClass(), "onAuthenticateError", true, "Code : %s - %s - Compte à compléter et activer"
                    , new Object[] { errorStatus, userEmail });
        } else if (errorStatus == BIDResponseStatus.NETWORK) {
            EventBus.getDefault().post(new BOLoginFailedEvent(-1));

            LibLogger.getOnServer().e(getClass(), "onAuthenticateError", true, "Code : %s - %s - Erreur réseau"
                    , new Object[] { errorStatus, userEmail });
        } else {
            // Any other status is only logged, and no login event is posted.
            LibLogger.getOnServer().e(getClass(), "onAuthenticateError", true, "Code : %s - %s - Erreur technique"
                    , new Object[] { error, userEmail });
        }

    }
    //endregion

    //region onCheckedData
    @Override public boolean checkPassword(String password) {
        // Synchronous and sends no bus event. Returns true when BID has no validator for the key,
        // otherwise the validator's verdict. checkEmail works the same way for the email key.
        return !bid.hasFieldValidator(BIDFieldKey.USR_PASSWORD.toString())
                || bid.isFieldValid(BIDFieldKey.USR_PASSWORD.toString(), password);
    }

    @Override public boolean checkEmail(String email) {
        return !bid.hasFieldValidator(BIDFieldKey.USR_EMAIL.toString())
                || bid.isFieldValid(BIDFieldKey.USR_EMAIL.toString(), email);
    }

    @Override public String getPasswordInvalidText() {
        return null;
    }
    //endregion

    //region forgot password
    @Override
    public void forgotPassword(String userEmail, String captchaID, String captchaValue) {

        // Built the same way as in createUser. The email is stored after the request starts, and
        // the result handlers read it.
        final BIDCaptcha bidCaptchaCopy = new BIDCaptcha();
        bidCaptchaCopy.setId(captchaID);
        bidCaptchaCopy.setValue(captchaValue);
        bid.forgotPassword(bidCaptchaCopy, userEmail);
        this.userEmail = userEmail;
    }


    @Subscribe
    public void onForgotPasswordSuccess(BIDForgotPasswordSuccessEvent event) {
        eventBus.post(new BOForgotPasswordSuccessEvent(userEmail));
    }

    @Subscribe
    public void onForgotPasswordError(BIDForgotPasswordErrorEvent event) {
        // FIELDS_ERROR gives 9002. Its list gets 9000 first for a captcha error, then 9003 for
        // each email field error; example: a wrong captcha plus a rejected email gives [9000,
        // 9003]. Any other status gives -999.
        final BOForgotPasswordErrorEvent boErrorEvent = new BOForgotPasswordErrorEvent(userEmail);
        final BIDResponseStatus errorStatus = event.getErrorStatus();

        if (BIDResponseStatus.FIELDS_ERROR == errorStatus) {
            boErrorEvent.setErrorCode(9002);
            boErrorEvent.setErrorFields(new ArrayList<Integer>());

            if (event.getCaptchaErrorCode() != null) {
                boErrorEvent.getErrorFields().add(9000);

                LibLogger.getOnServer().e(getClass(), "onForgotPasswordError", true, "Code : %s - %s - Captcha"
                        , new Object[] { event.getCaptchaErrorCode(), userEmail });
            }

            if (!event.getFields().isEmpty()) {
                for (BIDFieldError field : event.getFields()) {
                    final String fieldName = field.getKey();

                    if (fieldName.equals(BIDFieldKey.USR_EMAIL.toString())) {
                        boErrorEvent.getErrorFields().add(9003);
                    }
                }
            }
        } else {
            boErrorEvent.setErrorCode(-999);

            LibLogger.getOnServer().e(getClass(), "onForgotPasswordError", true, "Code : %s - %s - Erreur technique"
                    , new Object[] { errorStatus.name(), userEmail });
        }

        eventBus.post(boErrorEvent);
    }
    //endregion

    //region send activation mail

    @Override public void sendActivationMailRequest(String captchaID, String captchaValue, String userMail) {

        final BIDCaptcha bidCaptchaCopy = new BIDCaptcha();
        bidCaptchaCopy.setId(captchaID);
        bidCaptchaCopy.setValue(captchaValue);
        // The result comes back as BIDSendActivationMailRequestSuccessEvent or ErrorEvent, and
        // both report the userEmail stored on the next line.
        bid.sendActivationMailRequest(bidCaptchaCopy, userMail);

        this.userEmail = userMail;
    }

    @Subscribe public void onActivationMailSuccess(BIDSendActivationMailRequestSuccessEvent event) {
        eventBus.post(new BOMailActivationSuccessEvent(userEmail));
    }

    @Override
    public void setCulture(String culture) {
        // A null culture leaves this.culture unchanged. Otherwise underscores become hyphens, so
        // "en_GB" becomes "en-GB". BID receives the argument exactly as it was passed in.
        if(culture != null){
            this.culture = culture.replace("_", "-");
        }
        bid.setCultureForSession(culture);
    }


    @Subscribe public void onActivationMailError(BIDSendActivationMailRequestErrorEvent event) {
        // Same mapping as onForgotPasswordError: FIELDS_ERROR gives 9002 with 9000 for the
        // captcha, then 9003 per email error; any other status gives -999.
        final BOMailActivationErrorEvent boErrorEvent = new BOMailActivationErrorEvent(userEmail);
        final BIDResponseStatus errorStatus = event.getErrorStatus();

        if (BIDResponseStatus.FIELDS_ERROR == errorStatus) {
            boErrorEvent.setErrorCode(9002);
            boErrorEvent.setErrorFields(new ArrayList<Integer>());

            if (event.getCaptchaErrorCode() != null) {
                boErrorEvent.getErrorFields().add(9000);

                LibLogger.getOnServer().e(getClass(), "onActivationMailError", true, "Code : %s - %s - Captcha"
                        , new Object[] { event.getCaptchaErrorCode(), userEmail });
            }

            if (!event.getFields().isEmpty()) {
                for (BIDFieldError field : event.getFields()) {
                    final String fieldName = field.getKey();

                    if (fieldName.equals(BIDFieldKey.USR_EMAIL.toString())) {
                        boErrorEvent.getErrorFields().add(9003);
                    }
                }
            }
        } else {
            LibLogger.getOnServer().e(getClass(), "onActivationMailError", true, "Code : %s - %s - Erreur technique"
                    , new Object[] { errorStatus.name(), userEmail });

            boErrorEvent.setErrorCode(-999);
        }

        eventBus.post(boErrorEvent);
    }
    //endregion

    //region authorize
    @Override public void authorize(String userMail) {
        // BID's authorize takes no email. It is stored only so the result event and the log lines
        // can carry it.
        userEmail = userMail;
        bid.authorize();
    }

    /**
     * After the delay, posts BOAuthorizeSuccessEvent with the current access token, whatever its
     * value. Unlike login, there is no emptiness check.
     */
    @Subscribe public void onAuthorizeSuccess(BIDAuthorizeSuccessEvent event) {
        /*
        Read the access token and post the result after a delay
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            EventBus.getDefault().post(new BOAuthorizeSuccessEvent(bid.getAccessToken(siteCode), null, userEmail));
            }
        }, DELAY_BEFORE_POST_EVENT);
    }

    /**
     * Only status ERROR posts an event, with code 10001. Every status is logged, and the others
     * reach no BO subscriber.
     */
    @Subscribe public void onAuthorizeError(BIDAuthorizeErrorEvent event) {
        final BOAuthorizeErrorEvent boErrorEvent = new BOAuthorizeErrorEvent(userEmail);
        final BIDResponseStatus errorStatus = event.getErrorStatus();

        if (BIDResponseStatus.ERROR == errorStatus) {
            boErrorEvent.setErrorCode(10001);
            eventBus.post(boErrorEvent);
        }

        LibLogger.getOnServer().e(getClass(), "onAuthorizeError", true, "Code : %s - %s - Erreur technique"
                , new Object[] { errorStatus.name(), userEmail });
    }
    //endregion

    //region check token
    @Override public void checkToken() {
        // Checks the token stored for siteCode. BID answers with BIDTokenValidEvent or
        // BIDTokenErrorEvent, and each is relayed below as a BO event without details.
        BID.getInstance().checkTokenForSiteCode(siteCode);
    }

    @Subscribe public void onCheckTokenSuccess(final BIDTokenValidEvent event) {
        eventBus.post(new BOCheckTokenSuccessEvent());
    }

    @Subscribe public void onCheckTokenError(BIDTokenErrorEvent event) {
        eventBus.post(new BOCheckTokenErrorEvent());
    }
    //endregion

    //region all others
    @Override public void getVehicleInfo(String vin, String immat, int visualWidth) {

    }

    @Override public void listVehicles(String email, int visualWidth) {

    }

    @Override public void getVehicleMaintenanceInfo(String vin, long mileage, Date dateInfo, int maintenanceDays,
            long maintenanceMileage, boolean maintenancePassed) {

    }

    @Override public void updateMaintenancePerformed(String vin, MaintenanceStepBO stepBO, long carMileage,
            Date performedDate) throws NoConnectivityException {

    }

    @Override public void removeMaintenancePerformed(String vin, MaintenanceStepBO stepBO) {

    }

    @Override public void sendCarData(String vin, SendingCarData carData) {

    }

    @Override public void getUserProfile(String userEmail) {

    }

    @Override public void reloadOrder(String userEmail, String orderId) {

    }

    @Override public void reloadUserContracts(String userEmail, String vin) {

    }

    @Override public void reloadUserContractBTA(String userEmail, String vin, String codeSecure) {

    }

    @Override public void addVehicle(UserCarBO carBO, Date dateMileage) {

    }

    @Override public void deleteVehicle(UserCarBO carBO) {

    }

    @Override public void addPreferredDealer(final UserBO userBO, DealerBO dealerBO, final EnumTypeDealer type) {

    }

    @Override
    public void removePreferredDealer(final UserBO userBO, DealerBO dealerBO, final EnumTypeDealer type) {

    }

    @Override public void updatePreferredDealer(final UserBO userBO, final DealerBO dealerBO, final EnumTypeDealer type) {

    }
    //endregion

    @Override
    public void reloadData(String userEmail, int visualWidth, Date dateCGUValidation) {

    }

    @Override
    public void updateUser(UserBO userBO) {

    }

}
