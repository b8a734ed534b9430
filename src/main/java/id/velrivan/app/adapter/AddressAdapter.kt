/*
 * Shows AddressModel rows in a RecyclerView, each with its label, its address text and a delete
 * button. The owner fills the list through update or add, and each change redraws the whole list
 * with notifyDataSetChanged. A delete tap only hands the row's item to ItemListener.onDelete, so
 * taking it out of the list is left to the listener's side.
 */
package id.velrivan.app.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import id.velrivan.app.R
import id.velrivan.app.model.AddressModel
import kotlinx.android.synthetic.main.item_address.view.*

class AddressAdapter(private val listener: ItemListener) : RecyclerView.Adapter<AddressAdapter.Holder>() {
    private var models: ArrayList<AddressModel> = ArrayList()

    // Keeps the caller's list object itself rather than a copy, so later add calls also append to
    // that caller's list.
    fun update(models: ArrayList<AddressModel>) {
        this.models = models
        notifyDataSetChanged()
    }

    fun add(model: AddressModel) {
        this.models.add(model)
        notifyDataSetChanged()
    }

    interface ItemListener {
        fun onDelete(model: AddressModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_address, parent, false)
        return Holder(view)
    }

    override fun getItemCount() = models.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = models[position]
        holder.bind(model, listener)
    }

    class Holder(superView: View) : RecyclerView.ViewHolder(superView) {
        fun bind(item: AddressModel, listener: ItemListener) {
            itemView.txt_label.text = item.label
            itemView.txt_address.text = item.address
            itemView.btn_delete.setOnClickListener { listener.onDelete(item) }
        }
    }
}
