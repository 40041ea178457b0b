package com.base.utils

import com.peldeto.mym.utilities.EncryptionUtilsRSA
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException

const val PLAY_STORE_BASE_URL = "http://play.google.com/store/apps/details?id="

@Throws(InvalidKeySpecException::class, NoSuchAlgorithmException::class)
fun getFormattedURL(
	ssoURL: String,
	idToken: String,
	inWebView: Boolean,
	vin: String
): String {
	// Only the VIN is encoded before it goes in; the token is inserted as given. Placeholder names
	// match case-sensitively.
	return EncryptionUtilsRSA.encodeString(vin, false).let {
		ssoURL.replace("[VIN]", it, false)
			.replace("[TOKEN_CVS]", idToken, false)
			.replace("[Mymark]", "mym-app", false)
	}.apply {
		return if (inWebView) {
			this.replace("[Mymark]", "mym-app", false)
		} else {
			this
		}
	}
}
