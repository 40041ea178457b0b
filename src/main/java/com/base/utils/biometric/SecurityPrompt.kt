/*
 * A contract for asking the user for a code by biometric or PIN, with the outcome reported through
 * onFinish.
 */
package com.base.utils.biometric

import androidx.fragment.app.FragmentActivity
import com.base.utils.Result

interface SecurityPrompt {
  fun authenticate(
    fragmentActivity: FragmentActivity,
    flagAuth: FlagAuth?,
    validator: (code: String) -> Unit
  )

  fun onFinish(result: Result<String>)

  enum class FlagAuth {
    BIOMETRIC,
    PIN
  }
}
