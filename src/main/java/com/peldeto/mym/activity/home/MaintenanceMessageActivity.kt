/*
 * Shows a blocking maintenance screen whose title, text and button depend on the "maintenanceType"
 * intent extra: "blocking" hides the button, while "mandatory_update" turns it into a link to the
 * app's store page. The back key is ignored, so the screen stays open.
 */
package com.peldeto.mym.activity.home

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity

/**
 * Activity to display to information if the service maintenance occurs.
 */
class MaintenanceMessageActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintenance_blocked_message)

        val title = findViewById<TextView>(R.id.txt_title)
        val description = findViewById<TextView>(R.id.txt_description)
        val button = findViewById<TextView>(R.id.btn_maintenance_cancel)

        // The extra may be missing; the nullable equals with ignoreCase then returns false for
        // both branches, so the layout's default texts stay as they are.
        val maintenanceType = intent.getStringExtra("maintenanceType")
        when {
            maintenanceType.equals("blocking", ignoreCase = true) -> {
                title.text = getString(R.string.Move2Cloud_maintenance_title)
                description.text = getString(R.string.Move2Cloud_maintenance_complete_description)
                button.visibility = View.GONE
            }
            maintenanceType.equals("mandatory_update", ignoreCase = true) -> {
                title.text = getString(R.string.Move2Cloud_maintenance_update_title)
                description.text = getString(R.string.Move2Cloud_maintenance_update_description)
                button.text = getString(R.string.Common_maintenance_update_button)
                button.setOnClickListener {
                    val packageName = applicationContext.packageName
                    appUtils.lauchPlayStoreForPackage(packageName)
                }
            }
        }
    }

    /**
     * Not calling super keeps back presses from closing this screen.
     */
    override fun onBackPressed() {
        //don't finish this activity
    }
}
