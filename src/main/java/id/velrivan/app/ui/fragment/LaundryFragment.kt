/*
 * Holds two tabs, in-progress and completed laundry, in a ViewPager linked to a TabLayout. The
 * pages are built each time the view is created. They use childFragmentManager, so the page
 * fragments belong to this fragment and not to the activity.
 */
package id.velrivan.app.ui.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import id.velrivan.app.R
import id.velrivan.app.adapter.TabAdapter
import id.velrivan.app.base.MVPFragment

class LaundryFragment: MVPFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_laundry, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpTab()
    }

    private fun setUpTab() {

        // Pages keep the order they are added in, each with the text passed beside it.
        val adapter = TabAdapter(childFragmentManager)
        adapter.addPage(LaundryProgressFragment(), "Dalam Proses")
        adapter.addPage(LaundryCompleteFragment(), "Selesai")

        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        // A limit of 1 keeps one page on each side alive. With only two pages, both stay created
        // when switching tabs.
        requireView().findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 1

        // This links the tabs and the pager, so tapping a tab and swiping stay in step.
        requireView().findViewById<TabLayout>(R.id.tabs).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.view_pager))
    }

    override fun initPresenter() {

    }

}
