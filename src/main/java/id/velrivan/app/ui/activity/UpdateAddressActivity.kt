/*
 * Lists the user's saved addresses and lets them add or delete one. The activity passes itself to
 * UpdateAddressPresenter as the view. It asks for the list on every resume, on swipe-to-refresh
 * and after each successful delete. The presenter answers through the success and fail callbacks,
 * which hide the progress bar and either fill the adapter or show a toast.
 */
package id.velrivan.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import id.velrivan.app.R
import id.velrivan.app.adapter.AddressAdapter
import id.velrivan.app.base.MVPActivity
import id.velrivan.app.model.AddressModel
import id.velrivan.app.presenter.UpdateAddressPresenter
import id.velrivan.app.ui.dialog.ConfirmationDialog
import id.velrivan.app.util.DialogUtil
import id.velrivan.app.view.UpdateAddressView
import kotlinx.android.synthetic.main.activity_update_address.*

class UpdateAddressActivity : MVPActivity(), UpdateAddressView, AddressAdapter.ItemListener {

    private var presenter : UpdateAddressPresenter? = null
    private var addressAdapter : AddressAdapter? = null

    override fun initPresenter() {
        presenter = UpdateAddressPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_address)

        setNavigationBack(this, "Ubah Alamat")
        setNavigationMenu(R.drawable.ic_plus, View.OnClickListener {
            // No result is read for request code 0; returning from the add screen triggers
            // onResume, which reloads the list.
            startActivityForResult(Intent(this, AddAddressActivity::class.java), 0)
        })

        pageTracker(javaClass.simpleName)

        addressAdapter = AddressAdapter(this)
        rv_address.layoutManager = LinearLayoutManager(this)
        rv_address.adapter = addressAdapter

        srl_address.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Clears the rows first so old entries are not shown while the new request runs.
                addressAdapter!!.update(ArrayList())
                presenter?.getAddress()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        pb_address.visibility = View.VISIBLE
        // Also covers the first display, so onCreate needs no separate load.
        presenter?.getAddress()
    }

    override fun onDelete(model: AddressModel) {
        DialogUtil.showConfirmation(supportFragmentManager, "Apakah anda ingin menghapus alamat ini?")
                .setOnMessageClosed(object : ConfirmationDialog.OnMessageClosed{
                    override fun onProcess() {
                        pb_address.visibility = View.VISIBLE
                        // Runs only once the user confirms; model.id!! throws if the address has
                        // no id.
                        presenter?.deleteAddress(model.id!!)
                    }

                    override fun onCancel() {}
                })
    }

    override fun getAddressSuccess(addresses: ArrayList<AddressModel>) {
        pb_address.visibility = View.GONE
        // Resets the swipe spinner here and in getAddressFail, since either can end a
        // pull-to-refresh.
        srl_address.isRefreshing = false
        addressAdapter?.update(addresses)
    }

    override fun getAddressFail(message: String) {
        pb_address.visibility = View.GONE
        srl_address.isRefreshing = false
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun deleteSuccess() {
        pb_address.visibility = View.GONE
        // Reloads the whole list instead of removing the row locally.
        presenter?.getAddress()
    }

    override fun deleteFail(message: String) {
        pb_address.visibility = View.GONE
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
