/*
 * Extends the library color picker dialog so it uses a string-resource title and hides its private
 * colorHex text field after every pick, reaching that field by reflection.
 */
package com.meltavia.taskmanager.ui

import android.view.View

import androidx.appcompat.widget.AppCompatEditText

import com.meltavia.taskmanager.R

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog
import me.jfenn.colorpickerdialog.views.picker.PickerView

class CustomColorPickerDialog : ColorPickerDialog()
{
    override fun onColorPicked(pickerView: PickerView<*>, color: Int) {
        super.onColorPicked(pickerView, color)

        privateField<AppCompatEditText>("colorHex").visibility = View.GONE
    }


    // Reads a private field of the library dialog via reflection
    fun <T> privateField(name: String): T {

        // getDeclaredField searches only ColorPickerDialog itself and throws NoSuchFieldException
        // for an absent name.
        val editField = ColorPickerDialog::class.java.getDeclaredField(name)
        editField.isAccessible = true

        @Suppress("UNCHECKED_CAST")
        return editField.get(this) as T
    }

    override fun getTitle() = getString(R.string.select_a_color)
}
