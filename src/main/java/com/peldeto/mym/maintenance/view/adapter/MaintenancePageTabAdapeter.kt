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
    private val itemIds = ArrayList<Long>()

    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
        itemIds.add(nextItemId++)
    }

    /** The page at this position; every page of the maintenance home is a [FragmentListenerInterface]. */
    fun getActiveFragment(position: Int): FragmentListenerInterface = fragments[position] as FragmentListenerInterface

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    /**
     * Each added page has an id that no earlier adapter gave: the pager finds a page by a tag made of this id, so a new
     * adapter set on the same fragment manager shows its own pages, not an earlier adapter's found under the same tag.
     */
    override fun getItemId(position: Int): Long = itemIds[position]

    private companion object {
        var nextItemId = 0L
    }
}
