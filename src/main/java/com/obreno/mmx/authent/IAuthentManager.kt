/*
 * Declares the public contract of an authentication manager: configuration with context,
 * environment, URL, brand and client credentials, then user login and logout, token and customer
 * ID retrieval, and a strong-authentication branch covering activation, PIN changes and resets,
 * OTP generation, account deletion and trusted phone number handling. Almost every operation
 * returns nothing and reports through its own callback type. Most inputs and callbacks are
 * nullable, so each implementation decides what a null argument means. Read-only properties expose
 * the configured values back to callers.
 */
package com.obreno.mmx.authent

import android.content.Context

import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.mmx.authent.callbacks.AMDeviceStatusCallback
import com.obreno.mmx.authent.callbacks.CVSTokenCallback
import com.obreno.mmx.authent.callbacks.ChangePinCodeCallback
import com.obreno.mmx.authent.callbacks.CheckAccountCallback
import com.obreno.mmx.authent.callbacks.ConfigureStrongAuthCallback
import com.obreno.mmx.authent.callbacks.CustomerIDCallback
import com.obreno.mmx.authent.callbacks.FinalizeActivationCallback
import com.obreno.mmx.authent.callbacks.GetOTPCallback
import com.obreno.mmx.authent.callbacks.IDTokenCallback
import com.obreno.mmx.authent.callbacks.LogoutCallback
import com.obreno.mmx.authent.callbacks.ResetPinCallback
import com.obreno.mmx.authent.callbacks.StartActivationCallback
import com.obreno.mmx.authent.callbacks.TrustedPhoneNumberCallback
import com.obreno.mmx.authent.callbacks.UpdatePhoneNumberCallback
import com.obreno.mmx.authent.enums.AuthentEnv
import com.obreno.mmx.authent.enums.Brand

interface IAuthentManager {

    /**
     * Only scopeCVS is mutable. The other properties are read-only views that implementations fill
     * in, and all of them may be null.
     */
    val context: Context?
    val clientId: String?
    var scopeCVS: String?

    val clientSecret: String?
    val brand: Brand?
    val baseUrl: String?
    val userLogin: String?

    fun configureAuthentManager(
        context: Context,
        environment: AuthentEnv,
        url: String,
        brand: Brand,
        clientId: String,
        clientSecret: String,
    )

    /**
     * Same as the six-argument overload plus the two redirect URIs, so callers can supply their
     * own rather than whatever the shorter overload uses.
     */
    fun configureAuthentManager(
        context: Context,
        environment: AuthentEnv,
        url: String,
        brand: Brand,
        clientId: String,
        clientSecret: String,
        loginRedirectURI: String,
        webviewsRedirectURI: String
    )


    fun authenticateUser(
        login: String?,
        password: String?,
        callBack: AMCallback?
    )

    fun logout(callBack: LogoutCallback?)

    /**
     * Synchronous form; the overload below reports the device status through a callback instead.
     */
    fun isDeviceActivated(): Boolean

    fun isDeviceActivated(callback: AMDeviceStatusCallback?)

    fun getIDToken(callBack: IDTokenCallback?)

    fun getCVSToken(callBack: CVSTokenCallback?)

    fun getCustomerID(callBack: CustomerIDCallback?)

    fun strongAuthIsPinAlreadyDefined(): Boolean

    /**
     * Unlike most methods here, every parameter is non-null, including the callback.
     */
    fun configureStrongAuthWith(
        iwServerUrl: String,
        iwMacId: String,
        callBack: ConfigureStrongAuthCallback
    )

    fun strongAuthActivation(activationCode: String?, callBack: StartActivationCallback?)

    fun strongAuthFinalizeActivation(
        pinCode: String?,
        callBack: FinalizeActivationCallback?
    )

    fun getOTPCode(callBack: GetOTPCallback?)

    /**
     * Variant of getOTPCode in which the caller supplies the PIN.
     */
    fun getOTPCodeWithPin(pinCode: String?, callBack: GetOTPCallback?)

    fun strongauthChangePinCode(
        oldPinCode: String?,
        newPinCode: String?,
        callBack: ChangePinCodeCallback?
    )

    fun strongauthResetPin(
        newPinCode: String?,
        resetCode: String?,
        callBack: ResetPinCallback?
    )

    fun strongAuthDeleteUserAccount(callBack: AMCallback?)

    fun getTrustedPhoneNumber(callBack: TrustedPhoneNumberCallback?)

    fun requestSMSCodeForPhoneEnrolment(callBack: AMCallback?)

    fun requestSMSCodeForResetPin(callBack: AMCallback?)

    fun requestSmsCodeForNumberCertification(phoneNumber: String?, callBack: AMCallback?)

    fun validatePhoneNumber(smsCode: String?, phoneNumber: String?, callBack: AMCallback?)

    fun updateTrustedPhoneNumber(
        smsCode: String?,
        phoneNumber: String?,
        callBack: UpdatePhoneNumberCallback?
    )

    fun isAccountLocked(callBack: CheckAccountCallback?)


}
