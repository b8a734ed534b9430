/*
 * Reports a date-time update as plain success, or as failure with a message.
 */
package id.velrivan.app.view

interface UpdateDateTimeView {
    fun updateSuccess()
    fun updateFail(message: String)
}
