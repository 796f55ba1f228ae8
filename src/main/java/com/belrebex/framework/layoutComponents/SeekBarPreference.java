/*
 * Stores a number in a range, as an int or a float depending on integerMode, behind a dialog
 * preference. Values arrive from storage or the XML default via onSetInitialValue, from saved
 * instance state, or from the dialog built in onClick, and each path ends in setValue. setValue
 * rounds, persists, refreshes the row's value text and notifies. The dialog's bar counts whole
 * units above minValue in integer mode and hundredths above it otherwise. onProgressChanged maps
 * progress back to a value and holds it in pendingValue until OK commits it through the change
 * listener.
 */
package com.belrebex.framework.layoutComponents;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceViewHolder;

import com.belrebex.saintsrow3_android.R;

import java.text.DecimalFormat;

import unnamed.SeekBarSavedState;
import unnamed.Styleables;

public class SeekBarPreference
        extends DialogPreference
        implements SeekBar.OnSeekBarChangeListener, DialogInterface.OnClickListener
{
    /**
     * Chooses both the stored type and the bar's step: one unit, or 0.01.
     */
    public final boolean integerMode;
    public final float minValue;
    public final float maxValue;
    /**
     * Starting value, and the fallback when reading storage throws; 0.5 when the attribute is
     * absent.
     */
    public final float defaultValue;
    /**
     * In integer mode it receives an int; otherwise it receives a string from decimalFormat, so a
     * float-mode pattern must take a string argument.
     */
    public final String valueFormat;

    /**
     * At most two decimals without trailing zeros: 0.756 shows as "0.76" and 1.0 as "1".
     */
    public final DecimalFormat decimalFormat = new DecimalFormat("#.##");

    public float value;
    /**
     * False until the first setValue, which forces that call to persist even when the value equals
     * the starting default.
     */
    public boolean hasValue;
    /**
     * Value text in the bound row; it is null before binding, and updateValueText skips it then.
     */
    public TextView valueView;
    // The value dialog: its value text and the value the bar is at.
    public TextView dialogValueView;
    public float pendingValue;

    public SeekBarPreference(@NonNull Context context) {
        this(context, null);
    }

    public SeekBarPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    public SeekBarPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);

        setWidgetLayoutResource(R.layout.preference_widget_seekbar);

        String valueFormatTmp= null;
        int valueTextSize = 0;
        try (TypedArray array = context.obtainStyledAttributes(attrs, Styleables.seekBarPreference, defStyle, 0)) {
            // Indices are positions within Styleables.seekBarPreference.
            integerMode     = array.getBoolean(10, true);
            minValue        = array.getFloat(7, 0);
            maxValue        = array.getFloat(6, 1);
            defaultValue    = array.getFloat(4, 0.5f);
            valueFormatTmp  = array.getString(11);
            valueTextSize   = array.getDimensionPixelSize(12, 0);
        }

        valueFormat = (valueFormatTmp != null && !valueFormatTmp.isEmpty())?
            valueFormatTmp : "%s";

        if(valueTextSize <= 0) {
            try (TypedArray appearance = context.obtainStyledAttributes(android.R.style.TextAppearance_Large, new int[] {
                    android.R.attr.textSize /* 0 */
            })) {
                valueTextSize = appearance.getDimensionPixelSize(0, 0);
            }
        }
        value = defaultValue;
    }
    
    @Override
    public final void onSetInitialValue(@Nullable Object defaultValue) {
        float val;
        // Reads the stored value with the current value as fallback; any exception while reading
        // falls back to the attribute default.
        if(defaultValue == null) { // get saved value or use default
            val = value;
            try {
                if(integerMode) {
                    val = getPersistedInt((int) val);
                } else {
                    val = getPersistedFloat(val);
                }
            } catch (Exception e) {
                e.printStackTrace();
                val = this.defaultValue;
            }
        } else {
            if(integerMode) {
                // Arrives as a Float from onGetDefaultValue and is truncated in integer mode, so
                // 3.7 becomes 3.
                val = (int) (float) defaultValue;
            } else {
                val = (float) defaultValue;
            }

            // This is written as a float even in integer mode. While hasValue is still false, the
            // setValue below persists again in the mode's own type.
            persistFloat(val);
        }
        
        setValue(val);
    }

    @Override
    public final Object onGetDefaultValue(@NonNull TypedArray array, int index) {
        if(integerMode) {
            // Both branches return a Float to match the cast in onSetInitialValue; an XML default
            // of 3 gives 3.0f.
            return (float) array.getInteger(index, 0);
        } else {
            return array.getFloat(index, 0f);
        }
    }

    @Override
    public final int getPersistedInt(int valueDefault) {
        try {
            return super.getPersistedInt(valueDefault);
        } catch (ClassCastException cce) {
            final String key = getKey();
            getSharedPreferences().edit().remove(key).putInt(key, valueDefault).apply();
            return valueDefault;
        }
    }

    @Override
    public final float getPersistedFloat(float valueDefault) {
        try {
            return super.getPersistedFloat(valueDefault);
        } catch (ClassCastException cce) {
            final String key = getKey();
            getSharedPreferences().edit().remove(key).putFloat(key, valueDefault).apply();
            return valueDefault;
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference recovers its value from storage, so only a non-persistent one
        // carries value in the saved state.
        if (isPersistent()) {
            return superState;
        } else {
            final SeekBarSavedState state = new SeekBarSavedState();
            state.value = value;
            return state;
        }
    }

    @Override
    public final void onRestoreInstanceState(Parcelable statePack) {
        // Requires the exact class; any other parcel goes to super unchanged.
        if (statePack != null && statePack.getClass().equals(SeekBarSavedState.class)) {
            SeekBarSavedState state = (SeekBarSavedState) statePack;
            super.onRestoreInstanceState(state.getSuperState());
            setValue(state.value);
        } else {
            super.onRestoreInstanceState(statePack);
        }
    }

    /*
     * stores and shows the new value
     * persists it when it changed or no value was set yet
     * notifies only when it changed
     * */
    public final void setValue(float newVal) {
        boolean changed = (value != newVal);
        if(changed || !hasValue) {
            if(integerMode) {
                // Rounds to nearest, so 2.4 gives 2 and 2.5 gives 3; value stays whole, and the
                // (int) casts elsewhere lose nothing.
                newVal = Math.round(newVal);
                persistInt((int) newVal);
            } else {
                persistFloat(newVal);
            }
            value = newVal;
            hasValue = true;
            updateValueText();

            if(changed)
                notifyChanged();
        }
    }

    public final void updateValueText() {
        if(valueView != null) {
            String s;
            if(integerMode) {
                s = String.format(valueFormat, (int) this.value);
            } else {
                s = String.format(valueFormat, decimalFormat.format(this.value));
            }
            valueView.setText(s);
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // static range
        TextView tv = (TextView) holder.findViewById(R.id.preference_widget_seekbar_range);
        // The layout may lack this view; the range is fixed, such as "(1 - 10)" in integer mode or
        // "(0 - 1.5)" for floats.
        if(tv != null) {
            String t;
            if(integerMode) {
                t = String.format("(%d - %d)", (int) minValue, (int) maxValue);
            } else {
                t = "(" + decimalFormat.format(minValue) + " - " + decimalFormat.format(maxValue) + ")";
            }
            tv.setText(t);
        }

        // dynamic updating value text
        valueView = (TextView) holder.findViewById(R.id.preference_widget_seekbar_value);
        // Keeping valueView lets setValue refresh this row's text without a rebind; the call here
        // fills it with the current value.
        updateValueText();
    }

    @Override
    public final CharSequence getSummary() {
        CharSequence summary = super.getSummary();
        if(summary != null) {
            String sumString = summary.toString();
            // The pattern receives a Float, so it needs a conversion like %.1f or %s; %d fails on
            // a Float.
            return String.format(sumString, this.value);
        }
        return null;
    }

    @Override
    public final void onClick() {
        final Context context = getContext();

        // create and populate dialog view
        LinearLayout dialogView = new LinearLayout(context);
        dialogView.setOrientation(LinearLayout.VERTICAL);
        SeekBar seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        dialogView.addView(seekBar);

        float valueUnanimated = this.value;
        if(integerMode) {
            valueUnanimated = (int) value;
        } else {
            // Converted to hundredths above min: value 1.25 with min 0.5 gives round(125 - 50) =
            // 75.
            valueUnanimated = Math.round(value * 100f - minValue * 100f);
        }
        dialogValueView = new TextView(context);
        // Index 0 places the value text above the bar.
        dialogView.addView(dialogValueView, 0);
        // The bar counts whole steps above min in integer mode, like onProgressChanged reads it.
        seekBar.setMax(integerMode ? (int) maxValue - (int) minValue : Math.round(maxValue * 100f - minValue * 100f));
        // Integer value 4 with min 1 gives progress 3.
        seekBar.setProgress(integerMode ? (int) valueUnanimated - (int) minValue : (int) valueUnanimated);
        // Called directly so the dialog text and pendingValue are set before any drag; pressing OK
        // without moving the bar commits the current value.
        onProgressChanged(seekBar, seekBar.getProgress(), false);
        new AlertDialog.Builder(context).setTitle(getDialogTitle()).setView(dialogView)
                .setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, this).show();
    }

    @Override
    public final void onClick(DialogInterface d, int w) {
        // Only OK commits; the change listener sees pendingValue and can veto it, and cancel
        // leaves value as it was.
        if(w == DialogInterface.BUTTON_POSITIVE && callChangeListener(pendingValue)) {
            setValue(pendingValue);
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        Number newValue;
        if(integerMode) {
            // The parameter is the bar progress, shadowing the field: progress 3 with min 1 gives
            // 4, and float progress 75 with min 0.5 gives 0.75 + 0.5 = 1.25.
            newValue = value + (int) this.minValue;
        } else {
            newValue = value / 100f + this.minValue;
        }
        if(integerMode) {
            // Depends on onClick having created dialogValueView before progress changes arrive.
            dialogValueView.setText(String.format(valueFormat, newValue.intValue()));
        } else {
            dialogValueView.setText(String.format(valueFormat, decimalFormat.format(newValue.floatValue())));
        }
        // Held here and applied only when OK is pressed.
        pendingValue = newValue.floatValue();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
