/*
 * Shows CGURegistrationFragment below a toolbar that acts as the action bar with an up arrow. The
 * fragment is added only on first creation, not after a state restore.
 */
package com.peldeto.mym.activity.login

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity

class CGURegistrationActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cgu_registration)

        // Skipping this on restore keeps the fragment the manager has already re-created, rather
        // than replacing it with a new one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, CGURegistrationFragment.newInstance())
                .commit()
        }
        //set action bar
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }
}
