package com.obreno.mmx.authent

import com.obreno.mmx.authent.callbacks.GetOTPCallback
import com.obreno.mmx.authent.util.extensions.debug
import com.obreno.mmx.authent.util.extensions.toAMError
import com.obreno.mmx.authent.util.extensions.warning
import com.peldeto.mmx.authentication.strongauth.callbacks.ISAGetOTP
import com.peldeto.mmx.authentication.strongauth.enums.SAError

/**
 * Implémentation de l'interface [ISAGetOTP] transmise à la SDK StrongAuth pour l'obtention de code OTP
 *
 * @property[callback] [GetOTPCallback] Callback de résultat
 * @property[authManager] [AuthManagerImpl] Implémentation d'[AuthManager]
 */
internal class GetOtpCodeWithPinCallbackAdapter(private val callback: GetOTPCallback, private val authManager: AuthManagerImpl) : ISAGetOTP {

    override fun onSuccess(otp: String) {
        // Le code OTP n'est pas journalisé
        debug("getOTPCodeWithPin::onGetOTPSuccess", "otp received")
        callback.onSuccess(otp)
    }

    override fun onFailure(error: SAError) {
        // Only the error's class name is logged here, not its full text.
        warning("getOTPCodeWithPin::onGetOTPFailure", error::class.java.simpleName)
        // Resets the online OTP instance before notifying, so a retry from onFailure uses it;
        // skipped if strongAuthManager is null.
        authManager.strongAuthManager?.reInitializeOtpOnlineInstance()
        callback.onFailure(error.toAMError())
    }
}
