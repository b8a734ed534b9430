/*
 * Passes one page of history entries and the total page count, or a failure message.
 */
package id.velrivan.app.view

import id.velrivan.app.model.HistoryModel

interface LaundryProgressView {
    fun historySuccess(data: ArrayList<HistoryModel>, totalPage : Int)
    fun historyFail(message: String)
}
