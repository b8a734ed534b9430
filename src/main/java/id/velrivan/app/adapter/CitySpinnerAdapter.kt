/*
 * Lets a Spinner show CityModel entries by their name, with getView and getDropDownView both
 * building their rows in getCustomView from item_spinner.
 */
package id.velrivan.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import id.velrivan.app.R
import id.velrivan.app.model.CityModel

class CitySpinnerAdapter(ctx: Context,
                         inflater: LayoutInflater,
                         private val list: ArrayList<CityModel>)
    : ArrayAdapter<CityModel>(ctx, R.layout.item_spinner, list) {
    private var ctx: Context? = ctx
    /**
     * This is public and nullable, so if anyone sets it to null, the next row build throws at the
     * !! in getCustomView.
     */
    var inflater: LayoutInflater? = inflater

    private fun getCustomView(position: Int, parent: ViewGroup): View {
        // Any convertView is ignored, so each closed view and each dropdown row is freshly
        // inflated.
        val view: View = inflater!!.inflate(R.layout.item_spinner, parent, false)
        val txt_spinner_item: TextView = view.findViewById(R.id.txt_spinner_item)
        val model: CityModel = list[position]

        println(model)

        txt_spinner_item.text = list[position].name
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, parent)
    }
}
