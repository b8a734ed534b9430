/*
 * Shows the user's laundry orders as a paged list: each resume or pull-to-refresh clears the
 * adapter and asks the presenter for page 1. Scrolling to the bottom asks for the next page while
 * currentPage is below totalPage. Replies come back through historySuccess, which appends rows,
 * stores the page count and toggles the empty view, or through historyFail, which steps the page
 * back. Tapping a row opens its detail screen, and the add button starts a new order.
 */
package id.velrivan.app.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Toast

import id.velrivan.app.R
import id.velrivan.app.adapter.LaundryProgressAdapter
import id.velrivan.app.base.MVPFragment
import id.velrivan.app.model.HistoryModel
import id.velrivan.app.presenter.LaundryProgressPresenter
import id.velrivan.app.ui.activity.OrderDateAddressActivity
import id.velrivan.app.ui.activity.ProgressDetailActivity
import id.velrivan.app.view.LaundryProgressView

import kotlinx.android.synthetic.main.fragment_laundry_progress.*

class LaundryProgressFragment : MVPFragment(), LaundryProgressAdapter.ItemListener, LaundryProgressView {
    // Set only by the scroll listener and cleared by either reply, so scroll events between a
    // next-page request and its answer start nothing.
    private var isLoading = false
    private var currentPage = 1
    // Starts at 1, so no next page is requested until a reply has reported the real page count.
    private var totalPage = 1
    // Sent as per_page with every request and never changed.
    private var perPage = 25

    private var adapter: LaundryProgressAdapter? = null
    private var manager: LinearLayoutManager? = null
    private var presenter: LaundryProgressPresenter? = null

    private var visibleItemCount: Int = 0
    private var totalItemCount: Int = 0
    private var pastVisibleItems: Int = 0

    override fun initPresenter() {
        presenter = LaundryProgressPresenter(activity, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_laundry_progress, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        pageTracker(javaClass.simpleName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = LaundryProgressAdapter(this)
        manager = LinearLayoutManager(context)

        rv_progress.layoutManager = manager
        rv_progress.adapter = adapter

        // Restarts from page 1 with an empty list so the reply is not appended after old rows; the
        // spinner is stopped in either reply.
        srl_progress.setOnRefreshListener {
            currentPage = 1
            adapter?.update(arrayListOf())
            presenter?.getHistory(getParameter())
        }

        btn_add_laundry.setOnClickListener {
            startActivity(Intent(activity!!, OrderDateAddressActivity::class.java))
        }

        // Load the next page once the list is scrolled to its end
        rv_progress.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    visibleItemCount = manager?.childCount!!
                    totalItemCount = manager?.itemCount!!
                    pastVisibleItems = manager?.findFirstVisibleItemPosition()!!

                    if (!isLoading) {
                        // Example: 10 rows on screen starting at position 15 with 25 items loaded
                        // gives 10 + 15 >= 25, so page 2 is requested if totalPage is above 1.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            if (currentPage < totalPage){
                                isLoading = true
                                // The page is raised before getParameter runs, so the request
                                // carries the new page number.
                                currentPage++
                                pb_progress.visibility = VISIBLE
                                presenter?.getHistory(getParameter())
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        pb_progress.visibility = VISIBLE
        // The list is cleared first because historySuccess appends, so each return to the
        // foreground rebuilds it from page 1.
        currentPage = 1
        adapter?.update(arrayListOf())
        presenter?.getHistory(getParameter())
    }

    // Built fresh on each call from the current page and the fixed size, e.g. page=2, per_page=25.
    private fun getParameter(): Map<String, String> {
        return mapOf(
            "page" to "$currentPage",
            "per_page" to "$perPage"
        )
    }

    override fun onClick(model: HistoryModel) {
        val i = Intent(activity!!, ProgressDetailActivity::class.java)
        i.putExtra("data", model)
        startActivity(i)
    }

    override fun historySuccess(data: ArrayList<HistoryModel>, totalPage: Int) {
        try {
            pb_progress?.visibility = GONE
            srl_progress?.isRefreshing = false
            isLoading = false

            // Rows are appended, which is why both reload paths empty the adapter before asking
            // for page 1; the empty view shows only when nothing is loaded at all.
            adapter?.addAll(data)

            if (adapter?.itemSize() == 0)
                view_no_laundry.visibility = VISIBLE
            else
                view_no_laundry.visibility = GONE

            this.totalPage = totalPage
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun historyFail(message: String) {
        try {
            pb_progress?.visibility = GONE
            srl_progress?.isRefreshing = false
            isLoading = false
            // A failed next page is asked for again on the next scroll.
            if (currentPage > 1) currentPage -= 1

            context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}
