package com.peldeto.mym.activity.settings

import android.os.Bundle
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity

/**
 * Blocks the app when its version or the phone's OS is obsolete: it hosts UpdateMandatoryFragment,
 * which reads OBSOLETE_TYPE from this activity's intent.
 */
class UpdateMandatoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, UpdateMandatoryFragment())
                .commit()
        }
    }

    override fun onBackPressed() {
        // The update is mandatory: back leaves the app instead of reaching the screens behind.
        finishAffinity()
    }
}
