/*
 * Shows a preference row whose summary is the text from the inherited nativeGetBuildInfo. That
 * text is fetched again on each getSummary call. The shorter constructors chain to the
 * three-argument one with the platform preference style.
 */
package com.belrebex.framework.layoutComponents;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrebex.nativeframework.layoutComponents.BuildInfoPreferenceInterface;

public class BuildInfoPreference extends BuildInfoPreferenceInterface {

    public BuildInfoPreference(@NonNull Context context) {
        this(context, null);
    }

    public BuildInfoPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.preferenceStyle);
    }

    public BuildInfoPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
    }

    @Override
    public final CharSequence getSummary() {
        return nativeGetBuildInfo();
    }
}
