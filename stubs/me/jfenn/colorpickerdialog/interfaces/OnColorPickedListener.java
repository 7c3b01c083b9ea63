// Stand-in for the ColorPickerDialog library's pick listener (me.jfenn.colorpickerdialog, not
// served by any registry): told which colour was picked, and by whom (T: a PickerView when a
// PresetColorAdapter or picker reports it, the ColorPickerDialog when the dialog confirms).
package me.jfenn.colorpickerdialog.interfaces;

public interface OnColorPickedListener<T> {

    void onColorPicked(T pickerView, int color);
}
