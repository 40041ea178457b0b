/*
 * Facade for the authentication library. It holds a lazily created, process-wide IAuthentManager,
 * built as an AuthManagerImpl from AuthFactory.INSTANCE. Each interface method of this class
 * forwards its arguments unchanged to that shared object and returns its result. Only this class
 * can construct an AuthentManager, because its constructor is private. Every forwarding method
 * depends on an earlier getInstance call having set instance; before that, each one dereferences
 * null and throws NullPointerException.
 */
package com.obreno.mmx.authent;

import android.content.Context;

import com.obreno.mmx.authent.callbacks.AMCallback;
import com.obreno.mmx.authent.callbacks.AMDeviceStatusCallback;
import com.obreno.mmx.authent.callbacks.CVSTokenCallback;
import com.obreno.mmx.authent.callbacks.ChangePinCodeCallback;
import com.obreno.mmx.authent.callbacks.CheckAccountCallback;
import com.obreno.mmx.authent.callbacks.ConfigureStrongAuthCallback;
import com.obreno.mmx.authent.callbacks.CustomerIDCallback;
import com.obreno.mmx.authent.callbacks.FinalizeActivationCallback;
import com.obreno.mmx.authent.callbacks.GetOTPCallback;
import com.obreno.mmx.authent.callbacks.IDTokenCallback;
import com.obreno.mmx.authent.callbacks.LogoutCallback;
import com.obreno.mmx.authent.callbacks.ResetPinCallback;
import com.obreno.mmx.authent.callbacks.StartActivationCallback;
import com.obreno.mmx.authent.callbacks.TrustedPhoneNumberCallback;
import com.obreno.mmx.authent.callbacks.UpdatePhoneNumberCallback;
import com.obreno.mmx.authent.enums.AuthentEnv;
import com.obreno.mmx.authent.enums.Brand;
import com.obreno.mmx.authent.util.AuthFactory;

public class AuthentManager implements IAuthentManager {

    /**
     * Null until the first getInstance call; from then on, every getInstance call returns this
     * same object.
     */
    private static IAuthentManager instance = null;

    private AuthentManager() {
    }

    /**
     * The method is synchronized on the class, so concurrent first calls create only one
     * AuthManagerImpl. The assignment inside the conditional stores the new object and returns it
     * in one expression.
     */
    public static synchronized IAuthentManager getInstance(){
        return instance != null ? instance : (instance = new AuthManagerImpl(AuthFactory.INSTANCE));
    }

    /**
     * Returns a fixed string and does not touch the shared instance, so it works before
     * getInstance has been called.
     */
    public static String getVersion() {
        return "1.0.11";
    }

    @Override
    public String getBaseUrl() {
        // This override, like every one below, holds no state of its own: it forwards to the
        // shared instance and passes back whatever that returns.
        return instance.getBaseUrl();
    }

    @Override
    public Brand getBrand() {
        return instance.getBrand();
    }

    @Override
    public String getClientId() {
        return instance.getClientId();
    }

    @Override
    public String getClientSecret() {
        return  instance.getClientSecret();
    }

    @Override
    public Context getContext() {
        return instance.getContext() ;
    }

    @Override
    public String getScopeCVS() {
        return instance.getScopeCVS();
    }

    @Override
    public String getUserLogin() {
        return instance.getUserLogin();
    }

    @Override
    public void setScopeCVS(final String scope) {
        // Pairs with getScopeCVS above. The scope is stored only by the shared instance, since
        // this class has no instance fields.
        instance.setScopeCVS(scope);
    }

    /* AUTH - METHODS FOR REGISTRATION AND AUTHENTICATION PROCESSES */

    @Override
    public void configureAuthentManager(final Context context, final AuthentEnv environment, final String baseUrl, final Brand brand, final String clientId, final String clientSecret) {
        // The six-argument form leaves any redirect URIs to the implementation's own handling.
        instance.configureAuthentManager(context, environment, baseUrl, brand, clientId, clientSecret);
    }

    @Override
    public void configureAuthentManager(final Context context, final AuthentEnv environment, final String baseUrl, final Brand brand, final String clientId, final String clientSecret, final String loginRedirectUri, final String webViewRedirectUri) {
        // Adds the login and web-view redirect URIs and otherwise forwards exactly like the
        // six-argument form.
        instance.configureAuthentManager(context, environment, baseUrl, brand, clientId, clientSecret, loginRedirectUri, webViewRedirectUri);
    }

    @Override
    public void authenticateUser(final String login, final String password, final AMCallback callback) {
        // The login and password go straight to the implementation; nothing is checked or kept
        // here.
        instance.authenticateUser(login, password, callback);
    }

    @Override
    public void getOTPCodeWithPin(final String pin, final GetOTPCallback callback) {
        instance.getOTPCodeWithPin(pin, callback);
    }

    @Override
    public void isDeviceActivated(final AMDeviceStatusCallback callback) {
        // This callback form hands the callback over as it is. The no-argument form below instead
        // returns a boolean directly.
        instance.isDeviceActivated(callback);
    }

    @Override
    public boolean isDeviceActivated(){
        return instance.isDeviceActivated();
    }

    @Override
    public void getCVSToken(final CVSTokenCallback callback) {
        instance.getCVSToken(callback);
    }

    @Override
    public void getCustomerID(final CustomerIDCallback callback) {
        instance.getCustomerID(callback);
    }

    @Override
    public void logout(final LogoutCallback callback) {
        instance.logout(callback);
    }

    @Override
    public void isAccountLocked(final CheckAccountCallback callback) {
        instance.isAccountLocked(callback);
    }

    @Override
    public void requestSMSCodeForResetPin(final AMCallback callback) {
        instance.requestSMSCodeForResetPin(callback);
    }

    @Override
    public void getIDToken(final IDTokenCallback callback) {
        instance.getIDToken(callback);
    }

    @Override
    public void getOTPCode(final GetOTPCallback callback) {
        instance.getOTPCode(callback);
    }

    @Override
    public void configureStrongAuthWith(final String iwServerUrl, final String iwMacId, final ConfigureStrongAuthCallback callback) {
        instance.configureStrongAuthWith(iwServerUrl, iwMacId, callback);
    }

    @Override
    public void strongAuthActivation(final String activation_code, final StartActivationCallback callback) {
        instance.strongAuthActivation(activation_code, callback);
    }

    @Override
    public void strongAuthFinalizeActivation(final String pin, final FinalizeActivationCallback finalizeCallback) {
        instance.strongAuthFinalizeActivation(pin, finalizeCallback);
    }

    @Override
    public void strongauthChangePinCode(final String old_pin, final String new_pin, final ChangePinCodeCallback changeCallback) {
        // old_pin and new_pin are both Strings, so swapping them here would still compile. The
        // argument order must match the interface by hand.
        instance.strongauthChangePinCode(old_pin, new_pin, changeCallback);
    }

    @Override
    public void strongauthResetPin(final String new_pin, final String reset_code, final ResetPinCallback resetPinCallback){
        // new_pin comes before reset_code, which is the same order as the parameters. Both are
        // Strings, so the compiler would not catch a swap.
        instance.strongauthResetPin(new_pin, reset_code, resetPinCallback);
    }

    @Override
    public void strongAuthDeleteUserAccount(final AMCallback callback) {
        instance.strongAuthDeleteUserAccount(callback);
    }

    @Override
    public boolean strongAuthIsPinAlreadyDefined() {
        // A direct query, like isDeviceActivated(), that returns the implementation's boolean
        // unchanged.
        return instance.strongAuthIsPinAlreadyDefined();
    }

    @Override
    public void getTrustedPhoneNumber(final TrustedPhoneNumberCallback callback) {
        instance.getTrustedPhoneNumber(callback);
    }

    @Override
    public void updateTrustedPhoneNumber(final String smsCode, final String phoneNumber, final UpdatePhoneNumberCallback callback) {
        // smsCode comes before phoneNumber, matching the parameter order. The same order applies
        // in validatePhoneNumber below, and a swap would compile silently.
        instance.updateTrustedPhoneNumber(smsCode, phoneNumber, callback);
    }

    @Override
    public void validatePhoneNumber(final String smsCode, final String phoneNumber, final AMCallback callback) {
        instance.validatePhoneNumber(smsCode, phoneNumber, callback);
    }

    @Override
    public void requestSmsCodeForNumberCertification(final String phoneNumber, final AMCallback callback) {
        instance.requestSmsCodeForNumberCertification(phoneNumber, callback);
    }

    @Override
    public void requestSMSCodeForPhoneEnrolment(final AMCallback callback) {
        instance.requestSMSCodeForPhoneEnrolment(callback);
    }
}
