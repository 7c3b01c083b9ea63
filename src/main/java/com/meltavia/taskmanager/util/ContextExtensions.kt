/*
 * Small Context and Activity helpers for hiding the soft keyboard and loading drawables.
 */
package com.meltavia.taskmanager.util

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.content.res.AppCompatResources

object ContextExtensions {
    fun Activity.hideKeyboard() {
        // Falls back to a new, unattached View when nothing has focus.
        val view = currentFocus ?: View(this)
        hideKeyboard(view)
    }

    fun Context.hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun getDrawable(context: Context, id: Int): Drawable {
        // The !! throws a NullPointerException if the lookup returns null, so callers always get a
        // non-null Drawable.
        return AppCompatResources.getDrawable(context, id)!!
    }
}
