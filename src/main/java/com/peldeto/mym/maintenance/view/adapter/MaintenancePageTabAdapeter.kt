package com.peldeto.mym.maintenance.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.peldeto.mym.maintenance.view.FragmentListenerInterface

/** The tabs of the maintenance home: one page per added fragment, titled as given. */
class MaintenancePageTabAdapeter(fragmentManager: FragmentManager, behavior: Int) :
    FragmentPagerAdapter(fragmentManager, behavior) {

    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    /** The page at this position; every page of the maintenance home is a [FragmentListenerInterface]. */
    fun getActiveFragment(position: Int): FragmentListenerInterface = fragments[position] as FragmentListenerInterface

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
