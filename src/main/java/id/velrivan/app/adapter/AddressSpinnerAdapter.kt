/*
 * Lets a Spinner show AddressModel entries by their label, using item_spinner for both the closed
 * view and the dropdown rows. getView and getDropDownView both go through getCustomView, which
 * reads the entry from the same list handed to ArrayAdapter.
 */
package id.velrivan.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import id.velrivan.app.R
import id.velrivan.app.model.AddressModel

class AddressSpinnerAdapter(private val ctx: Context,
                            private val inflater: LayoutInflater,
                            private val list: ArrayList<AddressModel>)
    : ArrayAdapter<AddressModel>(ctx, R.layout.item_spinner, list) {

    fun itemSize(): Int {
        return list.size
    }

    private fun getCustomView(position: Int, parent: ViewGroup): View {
        // convertView is never passed in, so a new row is inflated on every call instead of an old
        // one being reused.
        val view: View = inflater.inflate(R.layout.item_spinner, parent, false)
        val txt_spinner_item: TextView = view.findViewById(R.id.txt_spinner_item)
        val model: AddressModel = list[position]

        println(model)

        txt_spinner_item.text = list[position].label
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, parent)
    }
}
