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
 */
internal class GetOtpCodeCallbackAdapter(private val callback: GetOTPCallback) : ISAGetOTP {
    /**
     * The OTP is handed to the caller exactly as received, with no check for an empty value.
     */
    override fun onSuccess(otp: String) {
        // Le code OTP n'est pas journalisé
        debug("getOTPCode::onSuccess", "otp received")
        callback.onSuccess(otp)
    }

    override fun onFailure(error: SAError) {
        warning("getOTPCode::onFailure", error.toString())
        // The StrongAuth error is mapped to the AM error type before it reaches the caller.
        callback.onFailure(error.toAMError())
    }
}
