/*
 * Delivers one page of history entries with the total page count, or a failure message.
 */
package id.velrivan.app.view

import id.velrivan.app.model.HistoryModel

interface LaundryCompleteView {
    fun historySuccess(data: ArrayList<HistoryModel>, totalPage : Int)
    fun historyFail(message: String)
}
