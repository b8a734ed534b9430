/*
 * Collects a new address from a form and submits it through AddAddressPresenter. The city spinner
 * is filled from DummyData. The map location comes back from AddMapActivity through
 * onActivityResult into selectedLocation. Pressing add checks the name, then the full address,
 * then the location. It then shrinks the button into a progress bar, and only after that animation
 * ends does it build the JSON body and call the presenter. The presenter answers through
 * addSuccess or addFail, which both grow the button back; success also closes the screen.
 */
package id.velrivan.app.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.google.android.gms.maps.model.LatLng
import id.velrivan.app.R
import id.velrivan.app.adapter.CitySpinnerAdapter
import id.velrivan.app.base.MVPActivity
import id.velrivan.app.data.DummyData
import id.velrivan.app.presenter.AddAddressPresenter
import id.velrivan.app.util.ViewAnimation
import id.velrivan.app.view.AddAddressView
import kotlinx.android.synthetic.main.activity_add_address.*
import org.json.JSONObject

class AddAddressActivity : MVPActivity(),
    AddAddressView {
    private lateinit var adapter: CitySpinnerAdapter

    var presenter: AddAddressPresenter? = null
    override fun initPresenter() {
        presenter = AddAddressPresenter(this, this)
    }

    /**
     * Stays null until AddMapActivity returns RESULT_OK, and the add button refuses to submit
     * while it is null.
     */
    private var selectedLocation: LatLng? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_address)
        setNavigationBack(this, "Tambah Alamat Baru")
        pageTracker(this::class.java.simpleName)

        adapter =
            CitySpinnerAdapter(this, layoutInflater, DummyData.getCities())
        spn_kota.adapter = adapter

        btn_add_map.setOnClickListener {
            startActivityForResult(Intent(this, AddMapActivity::class.java), 1)
        }

        // Each check returns early after its toast, so one press reports only the first missing
        // item.
        btn_add.setOnClickListener {
            if (txt_address_name.text.toString().isEmpty()) {
                Toast.makeText(
                    this@AddAddressActivity,
                    "Nama alamat tidak boleh kosong",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            if (txt_address_full.text.toString().isEmpty()) {
                Toast.makeText(
                    this@AddAddressActivity,
                    "Detail alamat tidak boleh kosong",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            if (selectedLocation == null) {
                Toast.makeText(
                    this@AddAddressActivity,
                    "Silahkan tambahkan peta lokasi alamat anda",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            minimize()
        }
    }

    private fun minimize() {
        ViewAnimation.instance(btn_add, pb_add_address.width)
            .minimize()
            .setListener(object : ViewAnimation.Listener {
                override fun onStart() {
                    btn_add.text = ""
                }

                // The request is sent only when the shrink animation finishes, so the fields are
                // read at that moment, not when the button was pressed.
                override fun onFinish() {
                    btn_add.visibility = View.GONE
                    pb_add_address.visibility = View.VISIBLE

                    presenter?.addAddress(getParameter())
                }
            })
            .start()
    }
    private fun maximize() {
        ViewAnimation.instance(btn_add, pb_add_address.width)
            .maximize()
            .setListener(object : ViewAnimation.Listener {
                override fun onStart() {
                    btn_add.text = ""
                    pb_add_address.visibility = View.GONE
                    btn_add.visibility = View.VISIBLE
                }

                @SuppressLint("SetTextI18n")
                override fun onFinish() {
                    btn_add.text = "Tambahkan Alamat Baru"
                }
            })
            .start()
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result is accepted. A missing extra makes getDoubleExtra fall back to 0.0, so the
        // location becomes 0.0,0.0 rather than null. Any other result, including a cancel, clears
        // an earlier choice.
        if (resultCode == Activity.RESULT_OK) {
            selectedLocation =
                LatLng(
                    data?.getDoubleExtra("latitude", 0.0) ?: 0.0,
                    data?.getDoubleExtra("longitude", 0.0) ?: 0.0
                )
            view_selected_location.visibility = View.VISIBLE
            txt_selected_location.text = "Lokasi berhasil dipilih"
        } else {
            selectedLocation = null
            view_selected_location.visibility = View.GONE
        }
    }

    /**
     * Builds a body such as {"label":"Home","address":"Street
     * 1","detail":"","latitude":1.5,"longitude":2.5}. selectedLocation was checked non-null before
     * this runs, so both coordinates are present.
     */
    private fun getParameter(): String {
        val jBody = JSONObject()
        jBody.put("label", txt_address_name.text.toString())
        jBody.put("address", txt_address_full.text.toString())
        jBody.put("detail", "")
        jBody.put("latitude", selectedLocation?.latitude)
        jBody.put("longitude", selectedLocation?.longitude)
        return jBody.toString()
    }

    override fun addSuccess() {
        maximize()
        Toast.makeText(this, "Alamat baru berhasil ditambahkan", Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Restoring the button lets the user correct the form and submit again, because the screen
     * stays open on failure.
     */
    override fun addFail(message: String) {
        maximize()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
