/*
 * Dialog fragment base whose only member passes a touch MotionEvent to native code.
 */
package com.belrebex.nativeframework.fragments;

import android.view.MotionEvent;

import unnamed.ImmersiveDialogFragment;

public abstract class FeralLiveTextInputInterface extends ImmersiveDialogFragment
{
    // Native functions
    public static native void nativeOnTouchEvent( MotionEvent touchEvent );
}
