/*
 * Shows a read-only summary of order items, one row per item with unit price, description,
 * quantity with unit, and line total. update swaps in a new list and binds all rows again; rows
 * have no click handling.
 */
package id.velrivan.app.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import id.velrivan.app.R
import id.velrivan.app.model.OrderItemsModel
import id.velrivan.app.util.Util

class OrderItemConfirmationAdapter : RecyclerView.Adapter<OrderItemConfirmationAdapter.Holder>() {

    private var models: ArrayList<OrderItemsModel>? = arrayListOf()

    fun update(models: ArrayList<OrderItemsModel>) {
        this.models = models
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order_confirmation, parent, false)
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
        fun bind(item: OrderItemsModel) {
            itemView.findViewById<TextView>(R.id.txt_price_unit).text = "Rp ${Util.getFormattedNumber(item.price!!.toInt())} / ${item.unit}"
            itemView.findViewById<TextView>(R.id.txt_description).text = item.description
            itemView.findViewById<TextView>(R.id.txt_total_unit).text = "${item.total} ${item.unit}"
            // The line total is quantity times unit price. Both must be non-null, and both are
            // converted to Int. For example, total "3" and price 15000 give 45000 before
            // formatting. Very large values can overflow the Int product.
            itemView.findViewById<TextView>(R.id.txt_total).text = "Rp ${Util.getFormattedNumber(item.total!!.toInt() * item.price!!.toInt())}"
        }
    }
}
