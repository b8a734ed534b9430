/*
 * Backs a view pager with two lists that addPage fills in step, so one position picks both a page
 * and its title. addPage does not tell the pager that the data changed.
 */
package id.velrivan.app.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pages and their tab titles, in the order they are added.
 */
class TabAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    private val fragments = ArrayList<Fragment?>()
    private val titles = ArrayList<String>()

    fun addPage(fragment: Fragment?, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    /**
     * A null page is accepted by addPage, but the `!!` here throws when the pager asks for that
     * position.
     */
    override fun getItem(position: Int): Fragment = fragments[position]!!

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
