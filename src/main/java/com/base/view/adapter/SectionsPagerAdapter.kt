/*
 * Feeds a ViewPager one guide fragment per image. Each image is paired with the string at the same
 * index, and each fragment is told its position and the page count. Every page uses the same
 * indicator icon.
 */
package com.base.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.base.view.fragments.GuidePlaceHolderRefactoFragment
import com.peldeto.mym.R
import com.viewpagerindicator.IconPagerAdapter

/**
 * Pager adapter creating one guide page fragment per image
 *
 * @param fm
 */
class SectionsPagerAdapter(fm: FragmentManager, private val resIdImg: IntArray,
                           private val resIdString: IntArray)
    : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT), IconPagerAdapter {

    /**
     * resIdString must be at least as long as resIdImg, since getCount is taken from resIdImg
     * alone.
     */
    override fun getItem(position: Int): Fragment =
            GuidePlaceHolderRefactoFragment.newInstance(position, resIdImg[position], resIdString[position],
                    resIdImg.size)

    override fun getCount(): Int = resIdImg.size

    override fun getIconResId(index: Int): Int = R.drawable.selector_car_key_iconpager_indicator
}
