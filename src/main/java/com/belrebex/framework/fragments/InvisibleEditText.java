/*
 * Provides a field that takes keyboard input while showing nothing and ignoring touches. Reporting
 * itself as a text editor lets an input method connect, and onDraw paints nothing. Each selection
 * change is pushed back to the end, so input lands after the existing text.
 */
package com.belrebex.framework.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.belrebex.saintsrow3_android.R;

public class InvisibleEditText extends AppCompatEditText {

    public InvisibleEditText(Context context) {
        super(context, null, R.attr.editTextStyle);
    }

    public InvisibleEditText(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.editTextStyle);
    }

    public InvisibleEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public final void onSelectionChanged(int selStart, int selEnd) {
        // keep the cursor at the end of the text
        super.onSelectionChanged(selStart, selEnd);
        // Both ends at length() give an empty selection after the last character, such as (3, 3)
        // for "abc".
        setSelection(length(), length());
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // nothing is drawn
    }

    /**
     * Returning false reports the touch as unhandled, so the parent can offer it to other views.
     */
    @Override 
    public final boolean dispatchTouchEvent(MotionEvent ev) { 
        // don't dispatch touch events
        return false;
    }
}
