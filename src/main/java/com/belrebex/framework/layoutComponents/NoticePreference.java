/*
 * Shows a preference row on a custom background. The drawable comes from the first attribute of
 * Styleables.noticePreference, or otherwise a solid colour from R.color.feralOverlayMsgBg. It is
 * applied to the row's item view on every bind.
 */
package com.belrebex.framework.layoutComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.belrebex.saintsrow3_android.R;

import unnamed.Styleables;

public class NoticePreference extends Preference {
    /**
     * One instance, built in the constructor, is reused for every bind.
     */
    private Drawable mBackgroundDrawable;

    public NoticePreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.preferenceStyle);
    }

    public NoticePreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);

        try (TypedArray a = context.obtainStyledAttributes(attrs, Styleables.noticePreference, defStyle, 0)) {
            mBackgroundDrawable = a.getDrawable(0);
        }

        if(mBackgroundDrawable == null) {
            mBackgroundDrawable = new ColorDrawable(context.getResources().getColor(R.color.feralOverlayMsgBg, null));
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        View itemView = holder.itemView;
        // Applied on each bind because the list may hand this row a recycled view that lacks the
        // background.
        if (itemView != null) itemView.setBackground(mBackgroundDrawable);
    }
}
