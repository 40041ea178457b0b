/*
 * Passes its launching intent to PimsAuthentUI.handleAuthorizationResponse in onStart and then
 * finishes. A null intent leaves the activity open.
 */
package com.obreno.pims.authentUI.activity

import android.app.Activity
import android.content.Intent
import com.obreno.pims.authentUI.manager.PimsAuthentUI
import com.obreno.pims.authentUI.utils.extensions.verbose

class ResultActivity : Activity() {

    override fun onStart() {
        super.onStart()
        checkIntent(intent)
    }

    private fun checkIntent(i: Intent?) {
        verbose("checkIntent")
        i?.let {
            PimsAuthentUI.getInstance().handleAuthorizationResponse(it)
            finish()
        }
    }
}
