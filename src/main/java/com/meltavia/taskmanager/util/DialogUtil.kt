/*
 * Builds and immediately shows styled AlertDialogs with OK and Cancel buttons, optionally around a
 * custom view. showInputTextDialog supplies a centred single-line text field with sentence
 * capitalisation that callers can find through its fixed id.
 */
package com.meltavia.taskmanager.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText

import androidx.core.content.ContextCompat

import com.meltavia.taskmanager.R

object DialogUtil {
    /**
     * Fixed id set on the input field so it can be found with findViewById on the returned dialog.
     */
    const val inputEditTextID = 43343452
    fun showInputTextDialog(activity: Activity): AlertDialog {
        val input = EditText(activity)
        input.id = inputEditTextID
        input.setTextColor(ContextCompat.getColor(activity, R.color.white))
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        input.gravity = Gravity.CENTER
        return showDialog(
            activity,
            input,
            activity.getString(R.string.add_list_dialog)
        )
    }

    fun showDialog(
        context: Context,
        view: View? = null,
        title: String? = null
    ): AlertDialog {
        // The title is shown as message text, not as the dialog title, and both buttons only
        // dismiss the dialog.
        val alertDialog = AlertDialog.Builder(context, R.style.AlertDialogStyle)
            .setMessage(title)
            .setPositiveButton(android.R.string.ok) { _, _ -> }
            .setNegativeButton(android.R.string.cancel, null)
            .setView(view)
            .create()
        // Show the keyboard when the dialog opens
        alertDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        alertDialog.show()
        // The dialog is returned already shown, so its buttons and the input field can be reached
        // right away.
        return alertDialog
    }
}
