/*
 * Shows the entered number in a text-entry preference's summary. The summary text is used as a
 * format pattern and filled with the entered text parsed as an int, which is clamped at zero
 * unless allowNegative is set. Every constructor path installs a CredentialHelper change listener
 * built around this preference.
 */
package com.belrebex.framework.layoutComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.EditTextPreference;

import unnamed.CredentialHelper;
import unnamed.Styleables;

public class NumberEditPreference extends EditTextPreference {
    /**
     * First attribute of Styleables.numberEditPreference, false when absent.
     */
    public final boolean allowNegative;

    public NumberEditPreference(@NonNull Context context) {
        this(context, null);
        setOnPreferenceChangeListener(new CredentialHelper(this));
    }

    public NumberEditPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextPreferenceStyle);
        setOnPreferenceChangeListener(new CredentialHelper(this));
    }
    
    public NumberEditPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        try (TypedArray a = context.obtainStyledAttributes(attrs, Styleables.numberEditPreference, defStyle, 0)) {
            allowNegative = a.getBoolean(0, false);
        }
        setOnPreferenceChangeListener(new CredentialHelper(this));
    }

    @Override
    public final CharSequence getSummary() {
        CharSequence summary = super.getSummary();
        if(summary != null) {
            String sumString = summary.toString();

            // Stays 0 when the text isn't an int, including null text, since parseInt throws
            // NumberFormatException for both.
            int value = 0;
            try {
                int val = Integer.parseInt(getText());
                if(!allowNegative)
                    val = Math.max(val, 0);
                value = val;
            } catch (NumberFormatException ignored) {}

            // The pattern needs an integer conversion: with "%d frames", text "-5" and negatives
            // disallowed give "0 frames", while "12" gives "12 frames".
            return String.format(sumString, value);
        }
        return null;
    }
}
