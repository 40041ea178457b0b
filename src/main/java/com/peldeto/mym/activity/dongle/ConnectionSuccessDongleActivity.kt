/*
 * Shows the screen reached after a successful dongle connection and records its opening as a
 * screen event. The toolbar's up arrow is replaced with a close icon tinted to the title colour,
 * and tapping it finishes the activity.
 */
package com.peldeto.mym.activity.dongle

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity

class ConnectionSuccessDongleActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connection_success_dongle)
        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(myToolbar)

        pushOpenScreenEvent("O2X_HOME_SUCCESS_FULL_CNX",  "")


        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title =
            getString(R.string.O2C_ConnectionTutorial_ActivateDongle, getString(R.string.O2C_DongleName))

        // custom back with close button
        val icon: Drawable = resources.getDrawable(R.drawable.close_pu, null)
        // SRC_ATOP tints the icon's visible pixels with the toolbar title colour, so the close
        // icon matches the title.
        icon.setColorFilter(resources.getColor(R.color.toolbarTitle, null), PorterDuff.Mode.SRC_ATOP)

        findViewById<Toolbar>(R.id.toolbar).navigationIcon = icon

        // Tapping the icon finishes this activity rather than using the default up navigation.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener{
            finish()
        }
    }
}
