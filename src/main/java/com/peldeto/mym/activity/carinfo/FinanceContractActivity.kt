/*
 * Hosts the finance contract screen. It sets up a toolbar with a title and up navigation, places a
 * FinanceContractFragment in the container, and records an open-screen analytics event.
 */
package com.peldeto.mym.activity.carinfo

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity

class FinanceContractActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finance_contract)

        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        myToolbar.setTitle(R.string.FinancingAgreementCard)
        setSupportActionBar(myToolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Adding the fragment only on a fresh start avoids stacking a second copy after
        // recreation, because the fragment manager restores the existing one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.container,
                    FinanceContractFragment()
                ).commit()
        }

        pushOpenScreenEvent("VEHICLEPAGE_FINANCE_SERVICES","")
    }
}
