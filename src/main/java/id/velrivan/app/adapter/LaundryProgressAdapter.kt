/*
 * Shows laundry orders in a RecyclerView, one row per order, with a five-step status bar and
 * pickup and delivery dates. The adapter keeps one list. update replaces it, add and addAll append
 * to it, and each of them calls notifyDataSetChanged so every visible row rebinds.
 * onBindViewHolder passes the model at each position and the shared listener to Holder.bind, which
 * colours the status steps, formats the dates and sends taps on a row back to the listener.
 */
package id.velrivan.app.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import id.velrivan.app.R
import id.velrivan.app.model.HistoryModel

class LaundryProgressAdapter(private var listener: ItemListener) : RecyclerView.Adapter<LaundryProgressAdapter.Holder>() {

    interface ItemListener {
        fun onClick(model: HistoryModel)
    }

    /**
     * update stores the caller's list reference itself, so the caller and later add or addAll
     * calls change the same list.
     */
    private var models: ArrayList<HistoryModel> = arrayListOf()

    fun update(models: ArrayList<HistoryModel>) {
        this.models = models
        notifyDataSetChanged()
    }

    fun add(model: HistoryModel) {
        models.add(model)
        notifyDataSetChanged()
    }

    fun addAll(models: ArrayList<HistoryModel>) {
        this.models.addAll(models)
        notifyDataSetChanged()
    }

    fun itemSize(): Int {
        return models.size
    }

    /**
     * Returns the live list, so changes made through it are not followed by a notify call.
     */
    fun items(): ArrayList<HistoryModel> {
        return models
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_progress, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = models[position]
        holder.bind(model, listener)
    }

    class Holder(superView: View) : RecyclerView.ViewHolder(superView) {
        @SuppressLint("SetTextI18n")
        fun bind(item: HistoryModel, listener: ItemListener) {
            // display_status is compared as a string. "1" to "5" light that many steps counting
            // from the first, so "3" makes steps 1 to 3 active and 4 to 5 inactive. Any other
            // value, including null, leaves all five inactive. Every branch sets all five views
            // because holders are recycled and would otherwise keep the colours of an earlier row.
            when (item.display_status) {
                "5" -> {
                    setActive(itemView.findViewById(R.id.txt_status_1))
                    setActive(itemView.findViewById(R.id.txt_status_2))
                    setActive(itemView.findViewById(R.id.txt_status_3))
                    setActive(itemView.findViewById(R.id.txt_status_4))
                    setActive(itemView.findViewById(R.id.txt_status_5))
                }
                "4" -> {
                    setActive(itemView.findViewById(R.id.txt_status_1))
                    setActive(itemView.findViewById(R.id.txt_status_2))
                    setActive(itemView.findViewById(R.id.txt_status_3))
                    setActive(itemView.findViewById(R.id.txt_status_4))
                    setInactive(itemView.findViewById(R.id.txt_status_5))
                }
                "3" -> {
                    setActive(itemView.findViewById(R.id.txt_status_1))
                    setActive(itemView.findViewById(R.id.txt_status_2))
                    setActive(itemView.findViewById(R.id.txt_status_3))
                    setInactive(itemView.findViewById(R.id.txt_status_4))
                    setInactive(itemView.findViewById(R.id.txt_status_5))
                }
                "2" -> {
                    setActive(itemView.findViewById(R.id.txt_status_1))
                    setActive(itemView.findViewById(R.id.txt_status_2))
                    setInactive(itemView.findViewById(R.id.txt_status_3))
                    setInactive(itemView.findViewById(R.id.txt_status_4))
                    setInactive(itemView.findViewById(R.id.txt_status_5))
                }
                "1" -> {
                    setActive(itemView.findViewById(R.id.txt_status_1))
                    setInactive(itemView.findViewById(R.id.txt_status_2))
                    setInactive(itemView.findViewById(R.id.txt_status_3))
                    setInactive(itemView.findViewById(R.id.txt_status_4))
                    setInactive(itemView.findViewById(R.id.txt_status_5))
                }
                else -> {
                    setInactive(itemView.findViewById(R.id.txt_status_1))
                    setInactive(itemView.findViewById(R.id.txt_status_2))
                    setInactive(itemView.findViewById(R.id.txt_status_3))
                    setInactive(itemView.findViewById(R.id.txt_status_4))
                    setInactive(itemView.findViewById(R.id.txt_status_5))
                }
            }
            itemView.findViewById<TextView>(R.id.txt_id_laundry).text = item.id
            // Assumes a yyyy-MM-dd style string: index 8 to 10 is the day, 5 to 7 the month and 2
            // to 4 the two-digit year, so the row shows day and month/year separately. pickup_date
            // must be non-null and at least ten characters long, or bind throws.
            itemView.findViewById<TextView>(R.id.txt_date_in).text =
                item.pickup_date!!.substring(8, 10)
            itemView.findViewById<TextView>(R.id.txt_month_year_in).text = "${
                item.pickup_date?.substring(
                    5,
                    7
                )
            }/${item.pickup_date?.substring(2, 4)}"
            // Unlike pickup_date, delivery_date is read with safe calls, so a null value does not
            // throw here.
            itemView.findViewById<TextView>(R.id.txt_date_out).text =
                item.delivery_date?.substring(8, 10)
            itemView.findViewById<TextView>(R.id.txt_month_year_out).text = "${
                item.delivery_date?.substring(
                    5,
                    7
                )
            }/${item.delivery_date?.substring(2, 4)}"
            // The click handler is set again on every bind, so a recycled row reports the item it
            // currently shows.
            itemView.findViewById<LinearLayout>(R.id.view_laundry).setOnClickListener {
                listener.onClick(item)
            }
        }

        /**
         * Styles a finished step with the active background and white text.
         */
        private fun setActive(txt: TextView) {
            txt.setBackgroundResource(R.drawable.bg_status_active)
            txt.setTextColor(Color.WHITE)
        }

        /**
         * Styles a step not yet reached with the inactive background and dark grey text.
         */
        private fun setInactive(txt: TextView) {
            txt.setBackgroundResource(R.drawable.bg_status_inactive)
            txt.setTextColor(Color.DKGRAY)
        }
    }
}
