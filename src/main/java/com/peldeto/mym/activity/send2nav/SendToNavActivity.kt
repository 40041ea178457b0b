package com.peldeto.mym.activity.send2nav

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity

/**
 * Hosts SendToNavFragment, which sends destinations to the car's navigation. A destination given
 * in the launching intent (LAT_OF_PLACE, LONG_OF_PLACE, ADDRESS_OF_PLACE) is read by the fragment.
 */
class SendToNavActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The fragment restores itself after a recreation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, SendToNavFragment(), SendToNavFragment::class.java.simpleName)
                .commit()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The fragment asks for Bluetooth through this screen; it hands the answer to its callback.
        supportFragmentManager.findFragmentById(R.id.fragment_container)?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
