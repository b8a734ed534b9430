/*
 * Lists laundry history entries in a RecyclerView, showing each entry's id, a colored status label
 * and its pickup and delivery dates split into day and month/year fields. The owner fills it
 * through update, add or addAll, each followed by notifyDataSetChanged. A tap on a row's
 * view_laundry area is passed to ItemListener.onClick along with that entry.
 */
package id.velrivan.app.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import id.velrivan.app.R
import id.velrivan.app.model.HistoryModel
import kotlinx.android.synthetic.main.item_laundry.view.*

class LaundryHistoryAdapter(private val listener: ItemListener) : RecyclerView.Adapter<LaundryHistoryAdapter.Holder>() {
    private var models: ArrayList<HistoryModel> = ArrayList()

    fun update(models: ArrayList<HistoryModel>) {
        this.models = models
        notifyDataSetChanged()
    }

    fun add(model: HistoryModel) {
        this.models.add(model)
        notifyDataSetChanged()
    }
    fun addAll(models: ArrayList<HistoryModel>) {
        this.models.addAll(models)
        notifyDataSetChanged()
    }

    fun itemSize(): Int {
        return models.size
    }

    // Returns the live backing list, so changes made through it reach the screen only after some
    // later notify call.
    fun items(): ArrayList<HistoryModel> {
        return models
    }

    interface ItemListener {
        fun onClick(model: HistoryModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LaundryHistoryAdapter.Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_laundry, parent, false)
        return Holder(view)
    }

    override fun getItemCount() = models.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = models[position]
        holder.bind(model, listener)
    }

    class Holder(superView: View) : RecyclerView.ViewHolder(superView) {
        @SuppressLint("SetTextI18n")
        fun bind(item: HistoryModel, listener: ItemListener) {

            // Only the exact string "0" picks the red label, and any other value, null included,
            // falls to the green one. Both branches set the text and the color, so a recycled row
            // never keeps the previous entry's color.
            if (item.display_status=="0")
            {
                itemView.txt_status.text = "Dibatalkan"
                itemView.txt_status.setTextColor(Color.RED)
            }
            else
            {
                itemView.txt_status.text = "Selesai"
                itemView.txt_status.setTextColor(Color.GREEN)
            }

            itemView.txt_id_laundry.text = item.id
            // Dates are split into day and "MM/yy" taken from a yyyy-MM-dd string
            itemView.txt_date_in.text = item.pickup_date!!.substring(8,10)
            itemView.txt_month_year_in.text = "" + item.pickup_date!!.substring(5,7) + '/' + item.pickup_date!!.substring(2,4)
            itemView.txt_date_out.text = item.delivery_date!!.substring(8,10)
            itemView.txt_month_year_out.text = "" + item.delivery_date!!.substring(5,7) + '/' + item.delivery_date!!.substring(2,4)

            itemView.view_laundry.setOnClickListener { listener.onClick(item) }
        }
    }
}
