/*
 * Asks the user to confirm a message. newInstance stores the message in the arguments,
 * onViewCreated shows it, and either button dismisses the dialog before calling the listener set
 * with setOnMessageClosed.
 */
package id.velrivan.app.ui.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import id.velrivan.app.R

/**
 * Shows a message with two buttons; each closes the dialog and reports the choice.
 */
class ConfirmationDialog : DialogFragment() {
    /**
     * A plain field, so it is lost if the fragment is recreated. With no listener set, both
     * buttons only close the dialog.
     */
    private var onMessageClosed: OnMessageClosed? = null

    interface OnMessageClosed {
        fun onProcess()
        fun onCancel()
    }

    fun setOnMessageClosed(onMessageClosed: OnMessageClosed) {
        this.onMessageClosed = onMessageClosed
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reading the message from the arguments rather than a field lets it survive recreation of
        // the fragment. The text is null if the dialog was built without newInstance.
        view.findViewById<TextView>(R.id.txt_message).text = arguments?.getString(MESSAGE)
        view.findViewById<Button>(R.id.btn_yes).setOnClickListener {
            dismiss()
            // Dismissing first means the listener runs after the dialog is already closing, so it
            // may show another dialog or finish the screen.
            onMessageClosed?.onProcess()
        }
        view.findViewById<Button>(R.id.btn_no).setOnClickListener {
            dismiss()
            onMessageClosed?.onCancel()
        }
    }

    companion object {
        private const val MESSAGE = "message"

        fun newInstance(message: String): ConfirmationDialog {
            val dialog = ConfirmationDialog()
            val bundle = Bundle()
            bundle.putString(MESSAGE, message)
            dialog.arguments = bundle
            return dialog
        }
    }
}
