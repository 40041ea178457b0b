/*
 * Passes its launching intent to PimsAuthentUI.handleAuthorizationResponse when the activity
 * starts, then finishes. With a null intent nothing is passed and the activity stays open.
 */
package com.obreno.pims.authentUI.activity

import android.app.Activity
import android.content.Intent
import com.obreno.pims.authentUI.manager.PimsAuthentUI
import com.obreno.pims.authentUI.utils.extensions.verbose

class CancelActivity : Activity() {

    override fun onStart() {
        super.onStart()
        checkIntent(intent)
    }

    private fun checkIntent(i: Intent?) {
        verbose("checkIntent")
        if (i != null) {
            PimsAuthentUI.getInstance().handleAuthorizationResponse(i)
            finish()
        }
    }
}
