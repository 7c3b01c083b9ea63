// Stand-in for the ColorPickerDialog library's PresetColorAdapter (me.jfenn.colorpickerdialog, not
// served by any registry): a RecyclerView adapter of preset colours, each a 48dp-high cell with a
// 36dp coloured circle (contentDescription "#AARRGGBB"). The cell of the current colour is
// selected (isSelected, a thick contrasting ring). A click makes it the current colour and tells
// the listener onColorPicked(null, color).
package me.jfenn.colorpickerdialog.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;
import me.jfenn.colorpickerdialog.views.picker.PickerView;

public class PresetColorAdapter extends RecyclerView.Adapter<PresetColorAdapter.ViewHolder> {

    private final int[] colors;
    private int color = Color.BLACK;
    private OnColorPickedListener<PickerView<?>> listener;

    public PresetColorAdapter(int[] colors) {
        this.colors = colors;
    }

    public PresetColorAdapter withListener(OnColorPickedListener<PickerView<?>> listener) {
        this.listener = listener;
        return this;
    }

    public void setColor(int color) {
        this.color = color;
        notifyDataSetChanged();
    }

    public int getColor() {
        return color;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        View swatch = new View(context);
        cell.addView(swatch, new FrameLayout.LayoutParams(
                (int) (36 * density), (int) (36 * density), Gravity.CENTER));
        ViewHolder holder = new ViewHolder(cell, swatch);
        cell.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int picked = colors[position];
            setColor(picked);
            if (listener != null) {
                listener.onColorPicked(null, picked);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int itemColor = colors[position];
        boolean selected = itemColor == color;
        float density = holder.itemView.getResources().getDisplayMetrics().density;
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(itemColor);
        if (selected) {
            int ring = ColorUtils.calculateLuminance(itemColor) > 0.5 ? Color.BLACK : Color.WHITE;
            circle.setStroke((int) (4 * density), ring);
        } else {
            // A faint outline keeps light colours visible on a light background.
            circle.setStroke(Math.max(1, (int) density), 0x33000000);
        }
        holder.swatch.setBackground(circle);
        holder.itemView.setSelected(selected);
        holder.itemView.setContentDescription(String.format("#%08X", itemColor));
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final View swatch;

        ViewHolder(View itemView, View swatch) {
            super(itemView);
            this.swatch = swatch;
        }
    }
}
