/*
 * Keeps the pages and their titles in two lists filled together by addFragment, so index n of one
 * matches index n of the other. Nothing here notifies the pager of changes, so pages are meant to
 * be added before the adapter is attached.
 */
package com.peldeto.mym.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The tabs of the connected services screen: one page per added fragment, titled as given. */
class ConnectedServicesViewpagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
