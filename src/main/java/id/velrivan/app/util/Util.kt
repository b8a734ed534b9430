/*
 * Small helpers for email checking, a timestamp string, Indonesian long dates and grouped numbers.
 */
package id.velrivan.app.util

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Patterns

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Util {
    fun isValidEmail(target: String): Boolean {
        // Empty input is rejected before the platform email pattern runs.
        return if (TextUtils.isEmpty(target))
            false
        else
            Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    @SuppressLint("SimpleDateFormat")
    fun getCurrentDateTime(): String {
        // Uses the default locale and a 12-hour clock with an AM/PM marker; the month has no
        // leading zero while the day does.
        val dateFormat = SimpleDateFormat("yyyy-M-dd hh:mm a")
        val date = Date()
        return dateFormat.format(date)
    }

    fun getFullDate(input: String): String {
        // A lone dash passes through unchanged; other input needs year, month and day at
        // characters 0-3, 5-6 and 8-9, and a non-numeric month throws.
        if (input == "-") return input
        val year = input.substring(0, 4)
        val month = input.substring(5, 7).toInt()
        val date = input.substring(8, 10)
        var dateMonth = ""
        when (month) {
            1 -> dateMonth = "Januari"
            2 -> dateMonth = "Februari"
            3 -> dateMonth = "Maret"
            4 -> dateMonth = "April"
            5 -> dateMonth = "Mei"
            6 -> dateMonth = "Juni"
            7 -> dateMonth = "Juli"
            8 -> dateMonth = "Agustus"
            9 -> dateMonth = "September"
            10 -> dateMonth = "Oktober"
            11 -> dateMonth = "November"
            else -> dateMonth = "Desember"
        }

        return "$date $dateMonth $year"
    }

    fun getFormattedNumber(input: Int?): String {
        // Null input stays 0; US grouping turns 1234567 into 1,234,567.
        var number = "0"
        input?.let {
            try {
                number = NumberFormat.getNumberInstance(Locale.US).format(it.toLong())
            } catch (e: Exception) {}
        }

        return number
    }
}
