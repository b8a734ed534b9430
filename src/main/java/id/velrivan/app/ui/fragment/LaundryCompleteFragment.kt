/*
 * Lists finished laundry orders page by page, and opens a detail screen when an item is tapped.
 * Requests go through LaundryCompletePresenter, which answers with historySuccess or historyFail.
 * onResume and pull-to-refresh both clear the adapter and start again at page 1. The scroll
 * listener and the callbacks share currentPage, totalPage and isLoading: isLoading blocks a second
 * next-page request until a callback clears it, and totalPage from each success limits how far
 * scrolling can load.
 */
package id.velrivan.app.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import id.velrivan.app.R
import id.velrivan.app.adapter.LaundryHistoryAdapter
import id.velrivan.app.base.MVPFragment
import id.velrivan.app.model.HistoryModel
import id.velrivan.app.presenter.LaundryCompletePresenter
import id.velrivan.app.ui.activity.HistoryDetailActivity
import id.velrivan.app.view.LaundryCompleteView

class LaundryCompleteFragment: MVPFragment()
        , LaundryHistoryAdapter.ItemListener
        , LaundryCompleteView {

    // This is null until initPresenter runs. Every call on it is null-safe, so without a presenter
    // no loading happens at all.
    private var presenter: LaundryCompletePresenter? = null
    private var adapter: LaundryHistoryAdapter? = null
    private var manager: LinearLayoutManager? = null

    // These three values are taken again on each downward scroll to test whether the last loaded
    // item is on screen.
    private var pastVisibleItems: Int = 0
    private var visibleItemCount: Int = 0
    private var totalItemCount: Int = 0
    // The page number starts at 1 and is sent as the "page" parameter.
    private var currentPage = 1
    // Starting at 1 means no second page is asked for until a success reports the real page count.
    private var totalPage = 1
    private var perPage = 25
    // The scroll listener sets this when it asks for a next page, and either callback clears it.
    private var isLoading = false


    override fun initPresenter() {

        presenter = LaundryCompletePresenter(activity, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_laundry_complete, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        pageTracker(javaClass.simpleName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = LaundryHistoryAdapter(this)

        manager = LinearLayoutManager(context)

        view.findViewById<RecyclerView>(R.id.rv_complete).run {
            layoutManager = manager
            adapter = this@LaundryCompleteFragment.adapter
        }

        view.findViewById<SwipeRefreshLayout>(R.id.srl_complete)
                .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {

                        // The list is emptied first because historySuccess appends instead of
                        // replacing.
                        currentPage = 1
                        adapter?.update(arrayListOf())

                        presenter?.getHistory(getParameter())
                    }
                })

        view.findViewById<RecyclerView>(R.id.rv_complete)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Only downward scrolls can reach the end of the list, so upward and still
                        // scroll events are ignored.
                        if (dy > 0) {

                            // pagination

                            visibleItemCount = manager?.childCount!!

                            totalItemCount = manager?.itemCount!!

                            pastVisibleItems = manager?.findFirstVisibleItemPosition()!!

                            if (!isLoading) {
                                // With 25 items loaded, the first visible item at position 18 and
                                // 7 items shown, 7 + 18 = 25 >= 25, so the end has been reached.
                                if (visibleItemCount + pastVisibleItems >= totalItemCount)
                                    // With totalPage 3, being on page 2 asks for page 3, and being
                                    // on page 3 asks for nothing more.
                                    if (currentPage < totalPage) {

                                        // This is set before the request, so later scroll events
                                        // while it is pending do not ask for the same page again.
                                        isLoading = true
                                        currentPage += 1

                                        view.findViewById<ProgressBar>(R.id.pb_complete).visibility = View.VISIBLE

                                        presenter?.getHistory(getParameter())
                                    }
                            }
                        }
                    }
                })
    }

    // On page 2 this gives {page=2, per_page=25}.
    private fun getParameter() : Map<String, String> {

        return mapOf(
                Pair("page", currentPage.toString()),
                Pair("per_page", perPage.toString())
        )
    }

    override fun onResume() {
        super.onResume()

        // The list reloads on every resume, for example when coming back from the detail screen.
        // The progress bar stays visible until a callback hides it.
        requireView().findViewById<ProgressBar>(R.id.pb_complete).visibility = View.VISIBLE
        currentPage = 1
        adapter!!.update(arrayListOf())

        presenter?.getHistory(getParameter())
    }

    override fun onClick(model: HistoryModel) {

        // activity!! throws if the fragment is detached. The model travels under the key "data".
        val intent = Intent(activity!!, HistoryDetailActivity::class.java)
        intent.putExtra("data", model)
        startActivity(intent)
    }

    override fun historySuccess(data: ArrayList<HistoryModel>, totalPage: Int) {

        // Any exception is printed and dropped. This includes the one requireView throws when the
        // view is gone by the time the result arrives.
        try {

            requireView().findViewById<ProgressBar>(R.id.pb_complete)?.visibility = View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_complete)?.isRefreshing = false
            isLoading = false

            adapter?.addAll(data)

            // This checks the adapter's size after appending, so the empty view shows only when no
            // loaded page has brought any items.
            if (adapter?.itemSize() == 0)
                requireView().findViewById<LinearLayout>(R.id.view_no_laundry)?.visibility = View.VISIBLE
            else
                requireView().findViewById<LinearLayout>(R.id.view_no_laundry)?.visibility = View.GONE

            // The scroll listener reads this stored count to decide whether more pages exist.
            this.totalPage = totalPage

        } catch (throwable: Exception){ throwable.printStackTrace() }
    }

    override fun historyFail(message: String) {

        try {

            requireView().findViewById<ProgressBar>(R.id.pb_complete)?.visibility = View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_complete)?.isRefreshing = false
            isLoading = false
            // A failed next page is asked for again on the next scroll.
            if (currentPage > 1) currentPage -= 1

            // The toast is shown only while a context is still available.
            context?.let {

                val toast = Toast.makeText(it, message, Toast.LENGTH_SHORT)
                toast.show()
            }

        } catch (throwable: Exception){ throwable.printStackTrace() }
    }

}
