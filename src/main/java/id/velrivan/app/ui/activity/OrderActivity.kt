/*
 * Collects per-item order quantities on a one-page tab pager and forwards them to
 * OrderConfirmationActivity. onCreate builds the fragment list before the adapter, because
 * setUpTab reads index 0 of that list. The next button reads the data from the OrderSatuanFragment
 * at index 0 and shows a toast if no item has a positive total. Otherwise it starts the
 * confirmation screen with the full item list and the date, time and address extras copied from
 * the incoming intent.
 */
package id.velrivan.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.Toast
import id.velrivan.app.R
import id.velrivan.app.adapter.TabAdapter
import id.velrivan.app.base.MVPActivity
import id.velrivan.app.model.AddressModel
import id.velrivan.app.model.OrderItemsModel
import id.velrivan.app.ui.fragment.OrderSatuanFragment
import kotlinx.android.synthetic.main.activity_order.*

class OrderActivity : MVPActivity() {

    var address : AddressModel? = null
    private var fragments : ArrayList<Fragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)
        setNavigationBack(this, "Order Baru")

        pageTracker(javaClass.simpleName)

        // The address forwarded on the next tap is read again from the intent, not from this
        // field.
        address = intent.getSerializableExtra("address") as AddressModel
        initFragments()
        setUpTab()

        btn_next.setOnClickListener {
            // filterData is used only to test for emptiness; the unfiltered list is what gets
            // forwarded.
            val data = (fragments!![0] as OrderSatuanFragment).getData()

            if(filterData(data).size == 0) {
                Toast.makeText(this, "Harap masukkan pesanan dengan benar", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val intent = Intent(this, OrderConfirmationActivity::class.java)
                    .putExtra("satuan", (fragments!![0] as OrderSatuanFragment).getData())
                    .putExtra("date", getIntent().getStringExtra("date"))
                    .putExtra("time", getIntent().getStringExtra("time"))
                    .putExtra("address", getIntent().getSerializableExtra("address"))
            startActivity(intent)
        }
    }

    override fun initPresenter() {

    }

    // Keeps the models whose total converts to an int above zero; for example, totals 0, 2, 0 give
    // a list of size 1, so the next step proceeds.
    private fun filterData(models : ArrayList<OrderItemsModel>): ArrayList<OrderItemsModel>{
        println(models)
        var result = ArrayList<OrderItemsModel>()
        for(model in models) {
            if(model.total!!.toInt() > 0) {
                result.add(model)
            }
        }

        return result
    }

    private fun initFragments() {
        fragments = ArrayList()
        fragments?.add(OrderSatuanFragment())
    }

    private fun setUpTab() {
        val pagingAdapter = TabAdapter(supportFragmentManager)
        // This is the only page, and it is the same instance that btn_next reads at index 0.
        pagingAdapter.addPage(fragments?.get(0), "Satuan")

        view_pager.adapter = pagingAdapter
    }
}
