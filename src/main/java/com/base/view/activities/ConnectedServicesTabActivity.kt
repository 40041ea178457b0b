/*
 * Shows a two-page ViewPager of connected services, with a discover list at index 0 and a
 * my-services list at index 1, and picks the page to show from launch flags. The launchActivity
 * overloads put boolean extras into the Intent. initViews copies those extras into companion
 * flags, hands the same flags to both fragments and links the TabLayout to the pager.
 * initObservers then moves the pager whenever a view model list holds a service whose flag is set.
 * Tab taps tell the view model which tab is active.
 */
package com.base.view.activities

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.base.framework.di.domainConnectedServicesModules
import com.base.framework.di.vmConnectedServicesViewModules
import com.base.view.fragments.MyServiceListFragment
import com.base.view.fragments.ServiceListFragment
import com.base.view.viewmodel.ConnectedServicesViewModel
import com.google.android.material.tabs.TabLayout
import com.peldeto.mym.R
import com.peldeto.mym.adapter.ConnectedServicesViewpagerAdapter

class ConnectedServicesTabActivity : FragmentWrapperActivity<ConnectedServicesViewModel>(ConnectedServicesViewModel::class) {

    companion object {
        const val EXTRA_OPEN_BTA = "EXTRA_OPEN_BTA"
        const val EXTRA_OPEN_NAVCO = "EXTRA_OPEN_NAVCO"
        const val EXTRA_OPEN_TMTS = "EXTRA_OPEN_TMTS"
        const val EXTRA_OPEN_ZAR = "EXTRA_OPEN_ZAR"
        const val EXTRA_SCROLL_BOTTOM = "EXTRA_SCROLL_BOTTOM"

        /**
         * Starts the screen with no extras, so initViews reads every flag as false and the pager
         * stays on its first page.
         */
        fun launchActivity(activity: Activity) {
            activity.startActivity(Intent(activity, ConnectedServicesTabActivity::class.java))
        }

        /**
         * Each flag goes under its own key, which initViews reads back with false as the default.
         */
        fun launchActivity(activity: Activity, initWithBTAOpen: Boolean, initWithNavcoOpen: Boolean, initWithTmtsOpen: Boolean, initWithZarOpen: Boolean) {
            val intent = Intent(activity, ConnectedServicesTabActivity::class.java)
            intent.putExtra(EXTRA_OPEN_BTA, initWithBTAOpen)
            intent.putExtra(EXTRA_OPEN_NAVCO, initWithNavcoOpen)
            intent.putExtra(EXTRA_OPEN_TMTS, initWithTmtsOpen)
            intent.putExtra(EXTRA_OPEN_ZAR, initWithZarOpen)
            activity.startActivity(intent)
        }

        /**
         * Only the scroll extra is set, so the open flags read as false; the value reaches
         * ServiceListFragment alone.
         */
        fun launchActivity(activity: Activity, withBottomScroll: Boolean) {
            val intent = Intent(activity, ConnectedServicesTabActivity::class.java)
            intent.putExtra(EXTRA_SCROLL_BOTTOM, withBottomScroll)
            activity.startActivity(intent)
        }

        // Which service the screen was asked to open on start
        var initWithNavcoOpen: Boolean = false
        /**
         * As companion properties these flags are shared by every instance and keep their values
         * after the activity closes, until the next initViews overwrites all three.
         */
        var initWithTmtsOpen: Boolean = false
        var initWithZarOpen: Boolean = false
    }

    override fun getLayoutId() = R.layout.activity_tab_connected_services

    override fun getModulesList() = listOf(vmConnectedServicesViewModules, domainConnectedServicesModules)

    override fun initViews() {
        val title = getString(R.string.VehicleDataLink_Title)
        initToolbar(title)
        // A missing extra reads as false, so the plain launchActivity overload leaves every flag
        // off.
        initWithNavcoOpen = intent.getBooleanExtra(EXTRA_OPEN_NAVCO, false)
        initWithTmtsOpen = intent.getBooleanExtra(EXTRA_OPEN_TMTS, false)
        initWithZarOpen = intent.getBooleanExtra(EXTRA_OPEN_ZAR, false)
        val scrollToBottom = intent.getBooleanExtra(EXTRA_SCROLL_BOTTOM, false)

        if (initWithTmtsOpen || initWithNavcoOpen || initWithZarOpen) {
            baseViewModel.connectedServicesList
            baseViewModel.myServicesList
        }
        baseViewModel.pushOpenScreenEvent(
            "CONNECTED_SERVICES",
            ""
        )
        setupTabListener()
        // Pages are added in order, so the discover list becomes page 0 and my services page 1;
        // the observers and the tab listener rely on these indices.
        val adapter = ConnectedServicesViewpagerAdapter(supportFragmentManager)
        adapter.addFragment(
            ServiceListFragment.newInstance(initWithNavcoOpen, initWithTmtsOpen, initWithZarOpen, scrollToBottom),
            getString(R.string.ConnectedServices_DiscoverTab_Title)
        )
        adapter.addFragment(
            MyServiceListFragment.newInstance(initWithNavcoOpen, initWithTmtsOpen, initWithZarOpen),
            getString(R.string.ConnectedServices_MyServicesTab_Title)
        )

        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        // setupWithViewPager builds the tabs from the adapter's pages, so the adapter must be set
        // on the pager first.
        findViewById<TabLayout>(R.id.tab_connected_services).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
    }

    override fun initObservers() {
        // Only true jumps to the discover page; false leaves the current page alone.
        baseViewModel.showDiscoverServices.observe(this, Observer {
            if (it)
                findViewById<ViewPager>(R.id.viewPager).currentItem = 0
        })
        // Example: with initWithTmtsOpen true, an item whose serviceID is "tmts" selects page 0.
        // IDs other than the three listed change nothing.
        baseViewModel.connectedServicesList.observe(this, Observer {
            it.forEach {
                when (it.serviceID) {
                    "nav" -> if (initWithNavcoOpen) findViewById<ViewPager>(R.id.viewPager).currentItem = 0
                    "tmts" -> if (initWithTmtsOpen) findViewById<ViewPager>(R.id.viewPager).currentItem = 0
                    "zar" -> if (initWithZarOpen) findViewById<ViewPager>(R.id.viewPager).currentItem = 0
                    else -> {

                    }
                }
            }

        })
        // Works like the discover observer, but matches on the item's type and selects page 1. If
        // both lists hold a flagged service, the observer that runs last decides the page.
        baseViewModel.myServicesList.observe(this, Observer {
            it.forEach {
                // The safe call makes a null item fall through to the empty else branch.
                when (it?.type) {
                    "NAVCO" -> if (initWithNavcoOpen) findViewById<ViewPager>(R.id.viewPager).currentItem = 1
                    "tmts" -> if (initWithTmtsOpen) findViewById<ViewPager>(R.id.viewPager).currentItem = 1
                    "zar" -> if (initWithZarOpen) findViewById<ViewPager>(R.id.viewPager).currentItem = 1
                    else -> {

                    }
                }
            }

        })
    }

    /**
     * Positions 0 and 1 each set their own view model tab flag, and any other position only moves
     * the pager. Reselecting or unselecting a tab does nothing.
     */
    private fun setupTabListener() {
        findViewById<TabLayout>(R.id.tab_connected_services).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                when (tab.position) {
                    0 -> {
                        baseViewModel.setConnectedServiceTab(true)
                    }
                    1 -> {
                        baseViewModel.setMyServiceTab(true)
                    }
                }
                // Keeps the pager in step with a tap on a tab, including a tab at a position the
                // when above ignores.
                findViewById<ViewPager>(R.id.viewPager).currentItem = tab.position
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })
    }
}
