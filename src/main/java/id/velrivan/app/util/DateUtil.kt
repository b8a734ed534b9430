/*
 * Turns timestamp strings into Indonesian display text by cutting fixed character positions, so
 * input must follow a year-month-day-hour layout; null yields an empty string.
 */
package id.velrivan.app.util

object DateUtil {
    /**
     * Reads the year at characters 0-3, the month at 5-6 and the day at 8-9; a month code outside
     * 01-12 leaves the month name empty.
     */
    fun getIndonesianFull(input: String?): String {
        return if (input == null) "" else {
            val year = input.substring(0, 4)
            val date = input.substring(8, 10)
            val month = input.substring(5, 7)
            var dateMonth = ""
            when (month) {
                "01" -> dateMonth = "Januari"
                "02" -> dateMonth = "Februari"
                "03" -> dateMonth = "Maret"
                "04" -> dateMonth = "April"
                "05" -> dateMonth = "Mei"
                "06" -> dateMonth = "Juni"
                "07" -> dateMonth = "Juli"
                "08" -> dateMonth = "Agustus"
                "09" -> dateMonth = "September"
                "10" -> dateMonth = "Oktober"
                "11" -> dateMonth = "November"
                "12" -> dateMonth = "Desember"
            }

            "$date $dateMonth $year"
        }
    }

    /**
     * Builds a one-hour slot from the hour at characters 11-12: an hour of 09 gives 09:00 - 10:00.
     */
    fun getOrderTime(input: String?): String {
        return if (input == null) "" else {
            val hour = input.substring(11, 13).toInt()
            val hourText = input.substring(11, 13)
            val nextHour = hour + 1
            val suffix = "00"
            "${hourText}:${suffix} - ${if (nextHour < 10) "0$nextHour" else nextHour}:$suffix"
        }
    }
}
