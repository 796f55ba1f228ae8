/*
 * Makes a preference category that reads a hidden flag when it is built. The first attribute of
 * Styleables.hideableCategory is read as a string and passed to the inherited
 * nativeGetPreferenceBool, whose result goes into hidden.
 */
package com.belrebex.framework.layoutComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrebex.nativeframework.layoutComponents.HideablePreferenceCategoryInterface;

import unnamed.Styleables;

public class HideablePreferenceCategory extends HideablePreferenceCategoryInterface {

    public boolean hidden = false;

    public HideablePreferenceCategory(@NonNull Context context) {
        this(context, null);
    }

    public HideablePreferenceCategory(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.preferenceCategoryStyle);
    }

    public HideablePreferenceCategory(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
        // try-with-resources closes, and so recycles, the TypedArray; a missing attribute yields a
        // null string that is passed on as is.
        try (TypedArray array = context.obtainStyledAttributes(attrs, Styleables.hideableCategory, defStyle, 0)) {
            hidden = nativeGetPreferenceBool(array.getString(0));
        }
    }
}
