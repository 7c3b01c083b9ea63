/*
 * Shows a fixed grid of app-defined preset colors inside the library's color picker. init builds
 * the color array from resources, inflates the layout and wires a PresetColorAdapter to the
 * recycler. The adapter then holds the selected color: setColor pushes into it and getColor reads
 * from it. No state is saved, as newState returns null.
 */
package com.meltavia.taskmanager.ui

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.meltavia.taskmanager.R

import me.jfenn.colorpickerdialog.adapters.PresetColorAdapter
import me.jfenn.colorpickerdialog.views.picker.PickerView

/**
 * CustomPresetPickerView
 *
 * A [PickerView] instance that displays a [PresetColorAdapter] recyclerView
 */
class CustomPresetPickerView : PickerView<PickerView.SavedState<*>> {

    /**
     * Both fields are lateinit and are assigned only in init, which needs this.context to resolve
     * colors; reading them before that throws UninitializedPropertyAccessException.
     */
    private lateinit var DEFAULT_PRESETS: IntArray
    private lateinit var adapter: PresetColorAdapter

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun init() {

        DEFAULT_PRESETS = intArrayOf(
            ContextCompat.getColor(this.context, R.color.white),
            ContextCompat.getColor(this.context, R.color.item_color_1),
            ContextCompat.getColor(this.context, R.color.item_color_2),
            ContextCompat.getColor(this.context, R.color.item_color_4),
            ContextCompat.getColor(this.context, R.color.item_color_5),

            ContextCompat.getColor(this.context, R.color.item_color_6),
            ContextCompat.getColor(this.context, R.color.item_color_7),
            ContextCompat.getColor(this.context, R.color.item_color_8),
            ContextCompat.getColor(this.context, R.color.item_color_9),
            ContextCompat.getColor(this.context, R.color.item_color_10),

            ContextCompat.getColor(this.context, R.color.item_color_11),
            ContextCompat.getColor(this.context, R.color.item_color_12),
            ContextCompat.getColor(this.context, R.color.item_color_13),
            ContextCompat.getColor(this.context, R.color.item_color_14)
        )

        inflate(context, R.layout.colorpicker_layout_preset_picker, this)

        // copyOf gives the adapter its own array, so nothing the adapter does to it changes
        // DEFAULT_PRESETS.
        this.adapter = PresetColorAdapter(DEFAULT_PRESETS.copyOf())
            .withListener(this)

        val recyclerView = findViewById<RecyclerView>(R.id.recycler)
        recyclerView.setHasFixedSize(true)

        val itemAnimator = recyclerView.itemAnimator
        // Turning off change animations stops the cross-fade when a swatch is rebound.
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }

        // With five columns, the 14 presets fall into rows of 5, 5 and 4.
        recyclerView.layoutManager = GridLayoutManager(this.context, 5)
        recyclerView.adapter = adapter
    }

    override fun getName(): String {
        return ""
    }

    override fun newState(parcelable: Parcelable?): SavedState<*>? {
        return null
    }

    override fun isTrackingTouch(): Boolean {
        return true
    }

    /**
     * The parent keeps the color, and the adapter gets the same value, which getColor later
     * returns.
     */
    override fun setColor(color: Int, animate: Boolean) {
        super.setColor(color, animate)
        adapter.setColor(color)
    }

    override fun getColor(): Int {
        return adapter.getColor()
    }
}
