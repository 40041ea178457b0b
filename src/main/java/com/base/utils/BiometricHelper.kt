/*
 * Builds BiometricPrompt prompt configurations and wraps optional lambdas in an
 * AuthenticationCallback. A caller pairs a PromptInfo from one builder method with the callback
 * from biometricAuthCallBack when it shows a prompt.
 */
package com.base.utils

import android.content.Context
import androidx.biometric.BiometricPrompt
import com.peldeto.mym.R

object BiometricHelper {

	fun createDefaultPromptInfo(context: Context): BiometricPrompt.PromptInfo {
		return BiometricPrompt.PromptInfo.Builder().apply {
			setTitle(context.getString(R.string.MyBrand))
			// The subtitle joins the brand name, a space, and the call-to-action string, which is
			// itself formatted with the brand name.
			setSubtitle(
				context.getString(R.string.MyBrand) + " " + context.getString(
					R.string.Biometrics_Call_to_action, context.getString(R.string.MyBrand)
				)
			)
			setConfirmationRequired(false)
			// The negative button text must be non-empty, since build() throws when device
			// credentials are not allowed and no negative text is set.
			setNegativeButtonText(
				context.getString(R.string.Common_Cancel)
			)
		}.build()
	}

	fun createCustomPromptInfo(
		title: String,
		subTitle: String,
		description: String,
		confirmationRequired: Boolean = false,
		negativeButtonText: String
	): BiometricPrompt.PromptInfo {
		return BiometricPrompt.PromptInfo.Builder().apply {
			setTitle(title)
			setSubtitle(subTitle)
			setDescription(description)
			setConfirmationRequired(confirmationRequired)
			setNegativeButtonText(
				negativeButtonText
			)
		}.build()
	}

	fun biometricAuthCallBack(
		onSuccess: ((result: BiometricPrompt.AuthenticationResult) -> Unit)? = null,
		onFailure: (() -> Unit)? = null,
		onError: ((errorCode: Int, errString: String) -> Unit)? = null
	): BiometricPrompt.AuthenticationCallback {
		return object : BiometricPrompt.AuthenticationCallback() {
			/**
			 * Each override calls super first and then the matching lambda. A null lambda simply
			 * drops that event.
			 */
			override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
				super.onAuthenticationError(errorCode, errString)
				onError?.invoke(errorCode, errString.toString())
			}

			/**
			 * This fires when a biometric is read but not recognised; the prompt stays open,
			 * unlike the error path.
			 */
			override fun onAuthenticationFailed() {
				super.onAuthenticationFailed()
				onFailure?.invoke()
			}

			override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
				super.onAuthenticationSucceeded(result)
				onSuccess?.invoke(result)
			}
		}
	}
}
