/*
 * Hosts a two-tab pager of connected services, with Discover at index 0 and My Services at index
 * 1. The launchActivity overloads differ only in which boolean extras they set. onCreate reads the
 * navco and scroll-to-bottom extras and passes them into the fragments it builds.
 * MyServicesFragment reports back through the MyServicesListener interface, which switches the
 * pager.
 */
package com.peldeto.mym.activity.carinfo.serviceconnected

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.adapter.ConnectedServicesViewpagerAdapter

class ConnectedServicesTabActivity : BaseActivity(), MyServicesFragment.MyServicesListener {

    companion object {
        const val EXTRA_OPEN_NAVCO = "EXTRA_OPEN_NAVCO"
        const val EXTRA_OPEN_BTA = "EXTRA_OPEN_BTA"
        const val EXTRA_SCROLL_BOTTOM = "EXTRA_SCROLL_BOTTOM"

        fun launchActivity(activity: Activity) {
            val intent = Intent(activity, ConnectedServicesTabActivity::class.java)
            activity.startActivity(intent)
        }

        fun launchActivity(activity: Activity, initWithBTAOpen: Boolean, initWithNavcoOpen: Boolean) {
            val intent = Intent(activity, ConnectedServicesTabActivity::class.java)
            intent.putExtra(EXTRA_OPEN_BTA, initWithBTAOpen)
            intent.putExtra(EXTRA_OPEN_NAVCO, initWithNavcoOpen)
            activity.startActivity(intent)
        }

        fun launchActivity(activity: Activity, withBottomScroll: Boolean) {
            val intent = Intent(activity, ConnectedServicesTabActivity::class.java)
            intent.putExtra(EXTRA_SCROLL_BOTTOM, withBottomScroll)
            activity.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_connected_services)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.title = getString(R.string.VehicleDataLink_Title)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Missing extras default to false, so the plain launchActivity overload opens both
        // fragments in their default state.
        val initWithNavcoOpen = intent.getBooleanExtra(EXTRA_OPEN_NAVCO, false)
        val scrollToBottom = intent.getBooleanExtra(EXTRA_SCROLL_BOTTOM, false)
        var adapterViewpager = ConnectedServicesViewpagerAdapter(supportFragmentManager)
        // The order of addFragment calls fixes the tab indices: Discover is 0 and My Services is
        // 1. onClickMySeviceNoContract and setCurrentTab rely on that order.
        adapterViewpager.addFragment(DiscoverServicesFragment.newInstance(initWithNavcoOpen, scrollToBottom), getString(R.string.ConnectedServices_DiscoverTab_Title))
        adapterViewpager.addFragment(MyServicesFragment.newInstance(initWithNavcoOpen), getString(R.string.ConnectedServices_MyServicesTab_Title))
        findViewById<ViewPager>(R.id.viewPager).adapter = adapterViewpager
        // The tabs are created from the pager's adapter, so the adapter must be assigned first, as
        // the line above does.
        findViewById<TabLayout>(R.id.tab_connected_services).setupWithViewPager(findViewById(R.id.viewPager))

        taggingRepository.pushOpenScreenEvent("CONNECTED_SERVICES")
    }

    /**
     * My Services calls this when the user has no contract, and the user is sent to the Discover
     * tab at index 0.
     */
    override fun onClickMySeviceNoContract() {
        findViewById<ViewPager>(R.id.viewPager).currentItem = 0
    }

    /**
     * currentTab is a pager index, using the same 0 and 1 mapping as the order of addFragment
     * calls.
     */
    fun setCurrentTab(currentTab: Int) {
        findViewById<ViewPager>(R.id.viewPager).currentItem = currentTab
    }
}
