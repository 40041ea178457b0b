/*
 * Sits between callers and the lower-level authentication service, and converts the service's BO*
 * result events into the User* and Authentication* events that the profile layer posts. Each
 * request method first checks connectivity and throws NoConnectivityException when offline, then
 * forwards the call. Results arrive later through the onEvent handlers, which EventBus dispatches
 * by parameter type once the constructor has registered this instance on the default bus. A
 * successful login or authorize stores the access token in both TokenProvider and the user data
 * service before success is announced.
 */
package com.peldeto.mmx.userprofile.implementation.service;

import android.content.Context;

import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.event.BOAuthorizeErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOAuthorizeSuccessEvent;
import com.peldeto.mmx.user.iuser.event.BOCreateUserErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOCreateUserSuccessEvent;
import com.peldeto.mmx.user.iuser.event.BOForgotPasswordErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOForgotPasswordSuccessEvent;
import com.peldeto.mmx.user.iuser.event.BOGetCaptchaErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOGetCaptchaSuccessEvent;
import com.peldeto.mmx.user.iuser.event.BOLoginFailedEvent;
import com.peldeto.mmx.user.iuser.event.BOLoginNotActivatedEvent;
import com.peldeto.mmx.user.iuser.event.BOLoginNotAuthorizeEvent;
import com.peldeto.mmx.user.iuser.event.BOLoginSuccessEvent;
import com.peldeto.mmx.user.iuser.event.BOMailActivationErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOMailActivationSuccessEvent;
import com.peldeto.mmx.user.iuser.service.UserAuthenticationInterface;
import com.peldeto.bouser.mym.impl.service.UserDataInterface;
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO;
import com.peldeto.mmx.pushnotification.sender.util.Connectivity;
import com.peldeto.mmx.userprofile.iuserprofile.event.AuthenticationFailedEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.AuthenticationSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserAuthorizeErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserAuthorizeSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserCreateErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserCreateSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserForgotPasswordErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserForgotPasswordSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserGetCaptchaErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserGetCaptchaSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserLoginNotActivatedEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserLoginNotAuthorizeEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserMailActivationErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserMailActivationSuccessEvent;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;

import de.greenrobot.event.EventBus;

/**
 * Authentication Service for MMX Application
 */
public final class UserAuthenticationDelegate {
    private final Context context;
    private final UserAuthenticationInterface authenticationService;
    private final UserDataInterface userDataService;
    private final UserDAO userDAO;
    private final EventBus eventBus;
    private TokenProvider tokenProvider;

    /**
     * Remembers the address from the last login() call, because BOLoginSuccessEvent carries only
     * the token. logout() clears it.
     */
    private String userEmail;
    /**
     * Cleared by a failed login and set only through setIsLogging; nothing else in this class sets
     * it to true.
     */
    private boolean isLogging;

    public UserAuthenticationDelegate(Context context, UserAuthenticationInterface authenticationService,
                                      UserDataInterface userDataService) {
        this.context = context;
        this.authenticationService = authenticationService;
        this.userDataService = userDataService;
        this.userDAO = new UserDAO(context);
        this.tokenProvider = new TokenProvider(context);

        this.eventBus = EventBus.getDefault();
        // Guards against registering the same instance twice with the default bus, so it is
        // subscribed at most once.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    /**
     * When acessToken is non-null, the network call is skipped and success is reported at once.
     * For example, login("a@x", pw, "t1") stores "t1" and posts AuthenticationSuccessEvent("a@x")
     * before returning. With a null token the service is called, and success arrives later through
     * the BOLoginSuccessEvent handler.
     */
    void login(String login, String password, String acessToken) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }

        // Set before the service call so the asynchronous success handler can pair the token with
        // this address.
        userEmail = login;

        if (acessToken == null) {
            authenticationService.login(login, password);
        } else {
            onLoginSuccess(acessToken, login);
        }
    }

    public void onEvent(final BOLoginSuccessEvent event) {
        // The email comes from the last login() call, so it is null if logout() ran in between.
        onLoginSuccess(event.getAccessToken(), userEmail);

    }

    /**
     * Writes the token to both stores with a null refresh token, then announces success.
     * EventBus.getDefault() is the same bus held in eventBus.
     */
    private void onLoginSuccess(String accessToken, String email) {
        tokenProvider.setTokens(accessToken, null);
        userDataService.setTokens(accessToken, null);


      EventBus.getDefault().post(new AuthenticationSuccessEvent(email));
    }


    public void onEvent(final BOLoginFailedEvent event) {
        isLogging = false;

        // Forwards the backend error code together with a fixed message.
        eventBus.post(new AuthenticationFailedEvent(event.getErrorCode(),"Login Failed!!"));
    }

    public void onEvent(final BOLoginNotActivatedEvent event) {
        // Nothing from the BO event is copied; subscribers learn only that the account is not
        // activated.
        final UserLoginNotActivatedEvent nae = new UserLoginNotActivatedEvent();
        eventBus.post(nae);
    }


    public boolean logout(final String email) {
        // The tokens and the remembered email are cleared only when the DAO reports a successful
        // logout; on false, the session state stays as it was.
        final boolean success = userDAO.logout(email);

        if (success) {
            tokenProvider.removeTokens();
            if (userDataService != null) {
                userDataService.setTokens(null, null);
            }
            userEmail = null;
        }
        return success;

    }

    boolean isLogging() {
        return isLogging;
    }

    void setIsLogging(boolean isLogging) {
        this.isLogging = isLogging;
    }

    public String getToken() {
        // Returns whatever onLoginSuccess or setTokensAndEmail last stored in TokenProvider.
        return tokenProvider.getLoginToken();
    }

    /**
     * The outcome arrives as BOCreateUserSuccessEvent or BOCreateUserErrorEvent, which the
     * handlers below translate.
     */
    void createUser(final UserBO userBO, final String password, final String emailInfo, final String captchaId, final String captchaValue)
            throws NoConnectivityException {

        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }

        authenticationService.createUser(userBO, password, emailInfo, captchaId, captchaValue);
    }

    public void onEvent(final BOCreateUserSuccessEvent event) {
        // Only the email of the created user is forwarded, not the whole UserBO.
        eventBus.post(new UserCreateSuccessEvent(event.getUserBO().getEmail()));
    }

    public void onEvent(final BOCreateUserErrorEvent event) {
        // Copies the email, error code and per-field errors so the UI can show which inputs were
        // rejected.
        final UserCreateErrorEvent createEvent = new UserCreateErrorEvent(event.getUserEmail());
        createEvent.setErrorCode(event.getErrorCode());
        createEvent.setErrors(event.getErrors());

        eventBus.post(createEvent);
    }


    void getCaptcha() throws NoConnectivityException {

        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }

        // With a null service the call does nothing, and no captcha event is ever posted.
        if (authenticationService != null) {
            authenticationService.getCaptcha();
        }
    }

    public void onEvent(final BOGetCaptchaSuccessEvent event) {
        eventBus.post(new UserGetCaptchaSuccessEvent(event.getCaptchaID(), event.getCaptchaURL()));
    }

    public void onEvent(BOGetCaptchaErrorEvent event) {
        eventBus.post(new UserGetCaptchaErrorEvent());
    }

    /**
     * The arguments are email, captcha ID, captcha value, which is not the order
     * sendActivationMailRequest uses.
     */
    public void forgotPassword(String emailInfo, String captchaId, String captchaValue) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)){
            throw new NoConnectivityException();
        }
        authenticationService.forgotPassword(emailInfo, captchaId, captchaValue);
    }

    public void onEvent(BOForgotPasswordSuccessEvent event) {
        eventBus.post(new UserForgotPasswordSuccessEvent(event.getUserEmail()));
    }

    public void onEvent(BOForgotPasswordErrorEvent event) {
        final UserForgotPasswordErrorEvent forgotErrorEvent = new UserForgotPasswordErrorEvent(event.getUserEmail());
        forgotErrorEvent.setErrorCode(event.getErrorCode());
        forgotErrorEvent.setErrorFields(event.getErrorFields());

        eventBus.post(forgotErrorEvent);
    }

    /**
     * The arguments are captcha ID, captcha value, email, so callers must not reuse the order from
     * forgotPassword.
     */
    void sendActivationMailRequest(String captchaId, String captchaValue, String emailInfo) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)){
            throw new NoConnectivityException();
        }
        authenticationService.sendActivationMailRequest(captchaId, captchaValue, emailInfo);
    }

    public void onEvent(BOMailActivationSuccessEvent event) {
        eventBus.post(new UserMailActivationSuccessEvent(event.getUserEmail()));
    }

    public void onEvent(BOMailActivationErrorEvent event) {
        final UserMailActivationErrorEvent mailErrorEvent = new UserMailActivationErrorEvent(event.getUserEmail());
        mailErrorEvent.setErrorCode(event.getErrorCode());
        mailErrorEvent.setErrorFields(event.getErrorFields());

        eventBus.post(mailErrorEvent);
    }

    public void onEvent(final BOLoginNotAuthorizeEvent event) {
        final UserLoginNotAuthorizeEvent nauth = new UserLoginNotAuthorizeEvent();
        eventBus.post(nauth);
    }

    /**
     * Sends the authorization code to the service; the result comes back as
     * BOAuthorizeSuccessEvent or BOAuthorizeErrorEvent.
     */
    public void authorize(String code) throws NoConnectivityException {

        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }

        authenticationService.authorize(code);
    }

    public void onEvent(final BOAuthorizeSuccessEvent event) {
        // Stores the token and posts AuthenticationSuccessEvent first, so subscribers receive that
        // event ahead of UserAuthorizeSuccessEvent.
        onLoginSuccess(event.getAccessToken(), event.getUserEmail());
        eventBus.post(new UserAuthorizeSuccessEvent(event.getUserEmail()));
    }

    public void onEvent(final BOAuthorizeErrorEvent event) {
        final UserAuthorizeErrorEvent error = new UserAuthorizeErrorEvent(event.getUserEmail());
        error.setErrorCode(event.getErrorCode());
        eventBus.post(error);
    }

    /**
     * Stores the token and announces success without any connectivity check or service call, and
     * does not update userEmail. Both collaborators are null-checked before use.
     */
    public void setTokensAndEmail(final String accessToken, final String refreshToken, final String email) {
        if (tokenProvider != null) {
            tokenProvider.setTokens(accessToken, null);
        }

        if (userDataService != null) {
            userDataService.setTokens(accessToken, null);
        }

        EventBus.getDefault().post(new AuthenticationSuccessEvent(email));
    }
}
