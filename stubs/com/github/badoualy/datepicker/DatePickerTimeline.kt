// Stand-in for the date timeline view (com.github.badoualy.datepicker.DatePickerTimeline): a
// horizontal row of tappable days from the first to the last visible date; the first day is
// selected until another is tapped. Months count from 0, as Calendar does.
package com.github.badoualy.datepicker

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Every call to either bound rebuilds the row of day labels, so the earlier selection is dropped
 * and the first day is selected again. With only the first date set, a single day shows. Before
 * any first date is set, the selected getters give 0.
 */
class DatePickerTimeline @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {
    private val row = LinearLayout(context)
    private val days = ArrayList<Calendar>()
    private var first: Calendar? = null
    private var last: Calendar? = null
    private var selected = -1

    val selectedYear get() = days.getOrNull(selected)?.get(Calendar.YEAR) ?: 0
    val selectedMonth get() = days.getOrNull(selected)?.get(Calendar.MONTH) ?: 0
    val selectedDay get() = days.getOrNull(selected)?.get(Calendar.DAY_OF_MONTH) ?: 0

    init {
        row.orientation = LinearLayout.HORIZONTAL
        addView(row)
    }

    fun setFirstVisibleDate(year: Int, month: Int, day: Int) {
        first = GregorianCalendar(year, month, day)
        showDays()
    }

    fun setLastVisibleDate(year: Int, month: Int, day: Int) {
        last = GregorianCalendar(year, month, day)
        showDays()
    }

    private fun showDays() {
        days.clear()
        row.removeAllViews()
        val day = first?.clone() as Calendar? ?: return
        do {
            days.add(day.clone() as Calendar)
            day.add(Calendar.DAY_OF_MONTH, 1)
        } while (last?.let { !day.after(it) } == true)
        val label = SimpleDateFormat("d\nMMM", Locale("id", "ID"))
        val padding = (12 * resources.displayMetrics.density).toInt()
        days.forEachIndexed { index, date ->
            val view = TextView(context)
            view.text = label.format(date.time)
            view.gravity = Gravity.CENTER
            view.setPadding(padding, padding, padding, padding)
            view.setOnClickListener { select(index) }
            row.addView(view)
        }
        select(0)
    }

    private fun select(index: Int) {
        selected = index
        for (i in 0 until row.childCount) {
            val view = row.getChildAt(i) as TextView
            view.isSelected = i == index
            view.setBackgroundColor(if (i == index) SELECTED_BACKGROUND else Color.TRANSPARENT)
            view.setTextColor(if (i == index) Color.WHITE else Color.DKGRAY)
        }
    }

    private companion object {
        val SELECTED_BACKGROUND = Color.rgb(0x1E, 0x88, 0xE5)
    }
}
