/*
 * Shows ContactSupportNoCareFragment in R.id.fragment_container, under a toolbar with a title from
 * a string resource. The toolbar serves as the action bar with an up arrow.
 */
package com.peldeto.mym.activity.logsincident

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity

class ContactSupportNoCareActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_with_fragment)

        //set action bar
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        toolbar.setTitle(R.string.RLC_ContactForm_popin2_ContactSupport)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Adding only when there is no saved state avoids placing a second copy over the fragment
        // the manager restores.
        if (savedInstanceState == null) {
            val contactSupportNoCareFragment = ContactSupportNoCareFragment.newInstance()
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, contactSupportNoCareFragment).commit()
        }

    }
}
