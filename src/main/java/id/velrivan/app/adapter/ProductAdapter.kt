/*
 * Lists the products of an order, one row each with price per unit, product name, quantity with
 * unit, and total price. update replaces the list, and add and addAll extend it; each call binds
 * all rows again. itemSize and items return the current count and the list itself.
 */
package id.velrivan.app.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import id.velrivan.app.R
import id.velrivan.app.model.ProductModel
import id.velrivan.app.util.Util

class ProductAdapter : RecyclerView.Adapter<ProductAdapter.Holder>() {

    private var models: ArrayList<ProductModel>? = arrayListOf()

    fun update(models: ArrayList<ProductModel>) {
        this.models = models
        notifyDataSetChanged()
    }

    fun add(model: ProductModel) {
        models!!.add(model)
        notifyDataSetChanged()
    }

    fun addAll(models: ArrayList<ProductModel>) {
        this.models?.addAll(models)
        notifyDataSetChanged()
    }

    fun itemSize() = models!!.size

    fun items() = models

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return models!!.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = models!![position]
        holder.bind(model)
    }

    class Holder(superView: View) : RecyclerView.ViewHolder(superView) {
        @SuppressLint("SetTextI18n")
        fun bind(item: ProductModel) {
            // Each row reads the nested product's unit and name, so product must be non-null or !!
            // throws. The row total comes from total_price as given, not from quantity times
            // price.
            itemView.findViewById<TextView>(R.id.txt_price_unit).text = "Rp ${Util.getFormattedNumber(item.price_per_unit)} / ${item.product!!.unit}"
            itemView.findViewById<TextView>(R.id.txt_description).text = item.product!!.name
            itemView.findViewById<TextView>(R.id.txt_total_unit).text = "${item.quantity} ${item.product!!.unit}"
            itemView.findViewById<TextView>(R.id.txt_total).text = "Rp ${Util.getFormattedNumber(item.total_price!!.toInt())}"
        }
    }
}
