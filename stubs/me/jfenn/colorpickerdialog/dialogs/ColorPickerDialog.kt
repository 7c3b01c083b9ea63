// Stand-in for the ColorPickerDialog library (me.jfenn.colorpickerdialog, not served by any
// registry): a DialogFragment whose androidx AlertDialog (theme: withTheme's style, else the
// activity's alertDialogTheme) holds, from top to bottom, each picker given to withPicker (with its
// getName() above it when not empty) and a row of a 32dp colour preview and the hex field
// (private AppCompatEditText colorHex, "#RRGGBB" or "#AARRGGBB"; a valid typed value becomes the
// colour). OK (BUTTON_POSITIVE) calls the listener with this dialog and the current colour, then
// dismisses; Cancel (BUTTON_NEGATIVE) only dismisses.
package me.jfenn.colorpickerdialog.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.DialogFragment

import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener
import me.jfenn.colorpickerdialog.views.picker.PickerView

open class ColorPickerDialog : DialogFragment() {

    private val pickers = mutableListOf<Class<out PickerView<*>>>()
    private val pickerViews = mutableListOf<PickerView<*>>()
    private var color = Color.BLACK
    private var themeRes = 0
    private var listener: OnColorPickedListener<ColorPickerDialog>? = null

    private lateinit var preview: View
    private lateinit var colorHex: AppCompatEditText
    private var isShowingHex = false

    fun clearPickers(): ColorPickerDialog {
        pickers.clear()
        return this
    }

    // The picker class is made through its (Context) constructor.
    fun withPicker(picker: Class<out PickerView<*>>): ColorPickerDialog {
        pickers.add(picker)
        return this
    }

    fun withColor(color: Int): ColorPickerDialog {
        this.color = color
        return this
    }

    fun withTheme(themeRes: Int): ColorPickerDialog {
        this.themeRes = themeRes
        return this
    }

    fun withListener(listener: OnColorPickedListener<ColorPickerDialog>): ColorPickerDialog {
        this.listener = listener
        return this
    }

    // The dialog's title; null for none.
    open fun getTitle(): String? = null

    // Called by the pickers as the user picks: the picked colour becomes the current one.
    open fun onColorPicked(pickerView: PickerView<*>, color: Int) {
        this.color = color
        showColor(color)
        pickerViews.filter { it !== pickerView }.forEach { it.setColor(color, true) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), themeRes)
        val context = builder.context
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(context, 16), dp(context, 8), dp(context, 16), 0)
        }

        pickerViews.clear()
        for (pickerClass in pickers) {
            val picker = pickerClass.getConstructor(Context::class.java).newInstance(context)
            picker.setColor(color, false)
            picker.setListener { pickerView, pickedColor -> onColorPicked(pickerView, pickedColor) }
            if (picker.name.isNotEmpty()) {
                content.addView(TextView(context).apply { text = picker.name })
            }
            content.addView(picker, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            pickerViews.add(picker)
        }

        preview = View(context)
        colorHex = AppCompatEditText(context).apply {
            isSingleLine = true
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            doAfterTextChanged { text ->
                val hex = text.toString().trim()
                if (!isShowingHex && hex.startsWith("#") && (hex.length == 7 || hex.length == 9)) {
                    val typed = try {
                        Color.parseColor(hex)
                    } catch (e: IllegalArgumentException) {
                        return@doAfterTextChanged
                    }
                    color = typed
                    preview.setBackgroundColor(typed)
                    pickerViews.forEach { it.setColor(typed, true) }
                }
            }
        }
        content.addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(preview, LinearLayout.LayoutParams(dp(context, 32), dp(context, 32)))
            addView(colorHex, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                marginStart = dp(context, 12)
            })
        })
        showColor(color)

        return builder
            .setTitle(getTitle())
            .setView(content)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onColorPicked(this, color) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    private fun showColor(color: Int) {
        preview.setBackgroundColor(color)
        val hex = if (Color.alpha(color) == 0xFF) {
            String.format("#%06X", color and 0xFFFFFF)
        } else {
            String.format("#%08X", color)
        }
        isShowingHex = true
        colorHex.setText(hex)
        isShowingHex = false
    }

    private fun dp(context: Context, value: Int) = (value * context.resources.displayMetrics.density).toInt()
}
