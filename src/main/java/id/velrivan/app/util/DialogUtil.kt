/*
 * Shows a non-cancelable confirmation dialog and returns it to the caller.
 */
package id.velrivan.app.util

import android.support.v4.app.FragmentManager

import id.velrivan.app.ui.dialog.ConfirmationDialog

object DialogUtil {
    fun showConfirmation(fragmentManager:FragmentManager, message:String): ConfirmationDialog {
        val dialog = ConfirmationDialog.newInstance(message)
        // Back presses and outside taps cannot dismiss it.
        dialog.isCancelable = false
        dialog.show(fragmentManager, "dialogConfirmation")
        return dialog
    }
}
