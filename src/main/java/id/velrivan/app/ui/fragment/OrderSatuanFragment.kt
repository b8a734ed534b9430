/*
 * Lists the piece-type products for the address held by OrderActivity, one page at a time, and
 * lets the user raise or lower a count on each. getProducts sends address_id, type and page to the
 * presenter and sets loading. productSuccess appends the page, recomputes loadMore from the
 * reported page count and refreshes models from the adapter, while productFail rolls the page
 * back. The plus and minus callbacks edit models and push it back to the adapter, and getData
 * hands that same list to callers.
 */
package id.velrivan.app.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import id.velrivan.app.R
import id.velrivan.app.adapter.OrderItemAdapter
import id.velrivan.app.base.MVPFragment
import id.velrivan.app.model.OrderItemsModel
import id.velrivan.app.presenter.OrderSatuanPresenter
import id.velrivan.app.ui.activity.OrderActivity
import id.velrivan.app.view.OrderSatuanView

import kotlinx.android.synthetic.main.fragment_order_satuan.*

class OrderSatuanFragment: MVPFragment(), OrderItemAdapter.ItemListener, OrderSatuanView {
    private var adapter: OrderItemAdapter? = null
    private var presenter: OrderSatuanPresenter? = null
    private var layoutManager : LinearLayoutManager? = null

    // Mirrors the adapter's contents after each loaded page and holds the counts edited by onPlus
    // and onMinus, so getData returns the current selection.
    private var models: ArrayList<OrderItemsModel> = ArrayList()
    private var currentPage = 1
    private var totalPages : Int = 0
    private var visibleItemCount: Int = 0
    private var totalItemCount: Int = 0
    private var pastVisibleItems: Int = 0
    private var loading = false
    // Starts true and becomes false once the page just loaded equals the reported total.
    private var loadMore = true


    override fun initPresenter() {
        presenter = OrderSatuanPresenter(activity, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_satuan, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        pageTracker(javaClass.simpleName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = OrderItemAdapter(this)
        layoutManager = LinearLayoutManager(context)
        models = ArrayList()

        rv_satuan.layoutManager = layoutManager
        rv_satuan.adapter = adapter

        // Load the next page once the list is scrolled to its end
        rv_satuan.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    visibleItemCount = layoutManager!!.childCount
                    totalItemCount = layoutManager!!.itemCount
                    pastVisibleItems = layoutManager!!.findFirstVisibleItemPosition()

                    if (!loading) {
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            if (loadMore) {
                                pb_bottom.visibility = View.VISIBLE
                                currentPage += 1
                                getProducts()
                            }
                        }
                    }
                }
            }
        })

        pb_satuan.visibility = View.VISIBLE
        getProducts()
    }

    private fun getProducts() {
        // Requires the host activity to be OrderActivity with a non-null address; otherwise the
        // cast or the !! throws.
        val address = (activity!! as OrderActivity).address
        val addressId = address?.id!!
        val parameter = mapOf(
            "address_id" to addressId,
            "type" to "piece",
            "page" to "$currentPage"
        )
        // Set before the request so the scroll listener starts no other request until
        // productSuccess or productFail clears it.
        loading = true
        presenter?.getProducts(parameter)
    }

    fun getData(): ArrayList<OrderItemsModel> {
        return this.models
    }

    override fun onPlus(model: OrderItemsModel) {
        // Every entry whose id matches is changed; total is kept as a string and must parse as an
        // integer.
        for (i in 0 until models.size) {
            if (models[i].id == model.id)
                models[i].total = "${models[i].total!!.toInt() + 1}"
        }
        adapter!!.update(models)
    }

    override fun onMinus(model: OrderItemsModel) {
        for (i in 0 until models.size) {
            if (models[i].id == model.id)
                // A total of 0 is left unchanged, so counts never go below zero.
                if (models[i].total!!.toInt() > 0)
                    models[i].total = "${models[i].total!!.toInt() - 1}"
        }
        adapter!!.update(models)
    }

    override fun productSuccess(data: ArrayList<OrderItemsModel>, totalPage: Int) {
        loading = false
        pb_satuan.visibility = View.GONE
        pb_bottom.visibility = View.GONE

        this.totalPages = totalPage
        // Example: with totalPages 3, pages 1 and 2 leave loadMore true and page 3 sets it false;
        // the first page needs no check because onViewCreated requests it directly.
        this.loadMore = currentPage != totalPages

        adapter?.addAll(data)
        // Read after addAll so models holds every page loaded so far, not only this one.
        this.models = adapter?.get()!!
    }

    override fun productFail(message: String) {
        loading = false
        // A failed next page is asked for again on the next scroll.
        if (currentPage > 1) currentPage -= 1
        pb_satuan.visibility = View.GONE
        pb_bottom.visibility = View.GONE

        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }
}
