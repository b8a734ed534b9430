/*
 * Shows order items in a RecyclerView. Each row has the product image, name, description, unit
 * price, minimum, current total, and minus and plus buttons. The adapter keeps one list: update
 * replaces it, and add and addAll extend it. Each of these calls notifyDataSetChanged, so every
 * visible row is bound again. Binding passes the row's item and the listener given at construction
 * to Holder.bind, which routes button taps to ItemListener. Tapping the image opens
 * PhotoDetailActivity with the image url and the item name.
 */
package id.velrivan.app.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import id.velrivan.app.R
import id.velrivan.app.model.OrderItemsModel
import id.velrivan.app.ui.activity.PhotoDetailActivity
import id.velrivan.app.util.Util
import org.jetbrains.anko.startActivity

class OrderItemAdapter(listener: ItemListener) : RecyclerView.Adapter<OrderItemAdapter.Holder>() {

    private var listener: ItemListener? = listener

    /**
     * Starts empty, and the shown code only ever assigns it non-null lists; the !! reads below
     * depend on that.
     */
    private var models: ArrayList<OrderItemsModel>? = arrayListOf()

    /**
     * Keeps the caller's list itself, not a copy, so later add or addAll calls also change the
     * caller's list.
     */
    fun update(models: ArrayList<OrderItemsModel>) {
        this.models = models
        notifyDataSetChanged()
    }

    fun add(model: OrderItemsModel) {
        models!!.add(model)
        notifyDataSetChanged()
    }

    fun addAll(models: ArrayList<OrderItemsModel>) {
        this.models?.addAll(models)
        notifyDataSetChanged()
    }

    /**
     * Returns the same list the adapter draws from, not a copy.
     */
    fun get() = models

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order_items, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return models!!.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = models!![position]
        holder.bind(model, listener!!)
    }

    class Holder(superView: View) : RecyclerView.ViewHolder(superView) {
        @SuppressLint("SetTextI18n")
        fun bind(item: OrderItemsModel, listener: ItemListener) {
            Glide.with(itemView.context)
                    .load(item.image)
                    .apply(RequestOptions()
                            .error(R.drawable.img_velrivan))
                    .into(itemView.findViewById<ImageView>(R.id.img_product))
            // The price must be non-null and is converted to an Int before formatting. For
            // example, price 12500 with unit kg reads "Rp ", then the formatted 12500, then " /
            // kg".
            itemView.findViewById<TextView>(R.id.txt_price_unit).text = "Rp ${Util.getFormattedNumber(item.price!!.toInt())} / ${item.unit}"
            itemView.findViewById<TextView>(R.id.txt_name).text = item.name
            itemView.findViewById<TextView>(R.id.txt_description).text = item.description
            itemView.findViewById<TextView>(R.id.txt_minimum).text = "Min. ${item.minimum} ${item.unit}"
            itemView.findViewById<TextView>(R.id.txt_unit).text = item.unit
            itemView.findViewById<TextView>(R.id.txt_total).text = item.total
            // Click listeners are set again on every bind, so a recycled row's image and buttons
            // always act on the item it now shows.
            itemView.findViewById<ImageView>(R.id.img_product).setOnClickListener {
                itemView.context.startActivity<PhotoDetailActivity>("url" to item.image, "title" to item.name)
            }
            itemView.findViewById<ImageButton>(R.id.btn_minus).setOnClickListener { listener.onMinus(item) }
            itemView.findViewById<ImageButton>(R.id.btn_plus).setOnClickListener { listener.onPlus(item) }
        }
    }

    interface ItemListener {
        fun onMinus(model: OrderItemsModel)
        fun onPlus(model: OrderItemsModel)
    }
}
