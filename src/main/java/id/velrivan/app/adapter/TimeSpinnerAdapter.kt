/*
 * Backs a spinner with a list of strings, drawing both the closed view and the drop-down rows from
 * the item_spinner layout.
 */
package id.velrivan.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import id.velrivan.app.R

class TimeSpinnerAdapter(
        private var ctx: Context, inflater: LayoutInflater,
        private var list: ArrayList<String>
) : ArrayAdapter<String>(ctx, R.layout.item_spinner, list) {

    var inflater: LayoutInflater? = inflater

    /**
     * Inflates a new row on every call, without reusing convertView, and writes list[position]
     * into txt_spinner_item. The inflater must be non-null.
     */
    private fun getCustomView(position: Int, parent: ViewGroup): View {
        val view = inflater!!.inflate(R.layout.item_spinner, parent, false)
        view.findViewById<TextView>(R.id.txt_spinner_item).text = list[position]
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, parent)
    }
}
