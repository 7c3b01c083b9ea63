// Stand-in for the ColorPickerDialog library's PickerView (me.jfenn.colorpickerdialog, not served
// by any registry): the base of the views a ColorPickerDialog shows. A vertical LinearLayout that
// calls init() from its constructors, keeps the current colour, and reports a user's pick to its
// listener (the dialog). It is itself the listener of a PresetColorAdapter.
package me.jfenn.colorpickerdialog.views.picker;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

public abstract class PickerView<T extends PickerView.SavedState<?>> extends LinearLayout
        implements OnColorPickedListener<PickerView<?>> {

    private int color = Color.BLACK;
    private OnColorPickedListener<PickerView<?>> listener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        init();
    }

    // Builds the picker's content; called from the constructors.
    protected abstract void init();

    // A label the dialog shows above the picker; empty for none.
    public String getName() {
        return "";
    }

    // The state object to save this picker's colour in, or null to save none.
    @Nullable
    public abstract T newState(@Nullable Parcelable parcelable);

    // True while the picker follows a gesture, so its parents must not take the gesture over.
    public boolean isTrackingTouch() {
        return false;
    }

    // Sets the colour without reporting it as a pick.
    public void setColor(int color, boolean animate) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    // The listener that hears the user's picks (the dialog).
    public void setListener(@Nullable OnColorPickedListener<PickerView<?>> listener) {
        this.listener = listener;
    }

    // A pick from the picker's content (such as a PresetColorAdapter): keeps it and reports it.
    @Override
    public void onColorPicked(@Nullable PickerView<?> pickerView, int color) {
        this.color = color;
        if (listener != null) {
            listener.onColorPicked(this, color);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isTrackingTouch() && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState<?> state = newState(superState);
        if (state == null) {
            return superState;
        }
        state.color = getColor();
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState<?> savedState = (SavedState<?>) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setColor(savedState.color, false);
    }

    // A picker's saved state (V: the picker it belongs to): its colour.
    public static class SavedState<V> extends BaseSavedState {

        private int color;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        protected SavedState(Parcel in) {
            super(in);
            color = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(color);
        }

        public static final Parcelable.Creator<SavedState<?>> CREATOR = new Parcelable.Creator<SavedState<?>>() {
            @Override
            public SavedState<?> createFromParcel(Parcel in) {
                return new SavedState<>(in);
            }

            @Override
            public SavedState<?>[] newArray(int size) {
                return new SavedState<?>[size];
            }
        };
    }
}
