/*
 * Shows the detail screen for one connected service, picked by an integer route. launchActivity
 * puts the route into the intent. onCreate sets up the toolbar with an up arrow, reads the route
 * and hands it to init. init maps the route to a title and a fragment, and setServiceFragment
 * applies both, replacing whatever sits in the fragment container. For route 5, the fragment also
 * gets a callback that lets it close this screen.
 */
package com.peldeto.mym.activity.carinfo.serviceconnected

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.activity.BaseFragment
import com.peldeto.mym.activity.carinfo.serviceconnected.services.ConnectPackFragment
import com.peldeto.mym.activity.carinfo.serviceconnected.services.DimboFragment
import com.peldeto.mym.activity.carinfo.serviceconnected.services.NavCoFragment
import com.peldeto.mym.activity.carinfo.serviceconnected.services.NavCoZarFragment
import com.peldeto.mym.activity.carinfo.serviceconnected.services.RemoteLevFragment
import com.peldeto.mym.activity.carinfo.serviceconnected.services.TmTsFragment
import com.peldeto.mym.activity.carinfo.serviceconnected.services.ZarFragment

class ConnectedServicesDetailActivity : BaseActivity() {

    companion object {
        /**
         * The setter is private, so other classes can read this extra key but cannot change it;
         * launchActivity and onCreate must use the same key.
         */
        var ARG_ROUTE = "arg_route"
            private set

        fun launchActivity(activity: Activity, route: Int) {
            val intent = Intent(activity, ConnectedServicesDetailActivity::class.java)
            intent.putExtra(ARG_ROUTE, route)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connected_services_detail)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        // This title lasts only until setServiceFragment assigns the activity title, which the
        // support action bar then shows.
        toolbar.title = getString(R.string.VehicleDataLink_Title)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // If the extra is missing, the route defaults to 0, so the connect pack screen opens and
        // its click event is tagged.
        init(intent.getIntExtra(ARG_ROUTE, 0))
    }

    private fun init(idRoute: Int) {
        // A route outside 0 to 6 matches no branch, so no fragment is added and the toolbar keeps
        // the generic title.
        when (idRoute) {
            0 -> {
                // Route 0 is the only route that records a tagging event.
                taggingRepository.pushClickEvent("CONNECTED_SERVICES_DRIVING_DATA", "CLICK_DRIVING_DATA_BUTTON", "OPEN_DRIVING_SERVICES")
                val title = getString(R.string.ConnectedServices_Connections_Title)
                setServiceFragment(title, ConnectPackFragment.newInstance())
            }
            1 -> {
                val title = getString(R.string.Services_Navigation_Card)
                setServiceFragment(title, NavCoFragment.newInstance())
            }
            2 -> {
                val title = getString(R.string.Services_Navigation_Card_Status_Zar)
                setServiceFragment(title, ZarFragment.newInstance())
            }
            3 -> {
                val title = getString(R.string.ConnectedServices_TMTS_Title)
                setServiceFragment(title, TmTsFragment.newInstance())
            }
            4 -> {
                val title = getString(R.string.Services_Navigation_Card_Status_Navco)
                setServiceFragment(title, NavCoZarFragment.newInstance())
            }
            5 -> {
                val title = getString(R.string.ConnectedServices_REMOTELEV_Title, getString(R.string.LEV_ServiceName))
                val remoteLevFragment = RemoteLevFragment.newInstance()
                // The fragment closes itself through this callback. The transaction is not added
                // to the back stack, so this back press leaves the activity.
                remoteLevFragment.setOnCloseFragmentCallback(object : RemoteLevFragment.CloseFragmentCallback {
                    override fun closeFragment() {
                        onBackPressed()
                    }
                })

                setServiceFragment(title, remoteLevFragment)
            }
            // EBOOK MAINTENANCE
            6 -> {
                // This title is a literal, not a string resource, so it is not translated.
                setServiceFragment("Maintenance E-book", DimboFragment.newInstance())
            }
        }

    }

    /**
     * replace removes the fragment already in the container. commit runs asynchronously, so the
     * fragment is not attached when this method returns.
     */
    private fun setServiceFragment(pTitle: String, pFragment: BaseFragment) {
        title = pTitle
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, pFragment)
                .commit()
    }
}
