package com.peldeto.mym.activity.cgu

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar

import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity

/*
 * Activity containing the Terms and Conditions to be accepted before registration.
 * The view is a Fragment added to the container of the layout activity_cgu_registration.
 * The layout contains the Fragment container and a Toolbar.
 */
class CGURegistrationActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_cgu_registration)

        // Only on first creation: after a configuration change the restored fragment is already in
        // the container, and a new replace would discard its state.
        if (savedInstanceState == null) {
            // Create fragment
            supportFragmentManager.beginTransaction().replace(
                com.peldeto.mym.mycitroen.R.id.container,
                CGURegistrationFragment()
            ).commit()
        }

        // Setup to use toolbar as action bar
        val toolbar = findViewById<View>(com.peldeto.mym.mycitroen.R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        // The !! cannot fail here because setSupportActionBar just above installs an action bar
        // from the toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }
}
