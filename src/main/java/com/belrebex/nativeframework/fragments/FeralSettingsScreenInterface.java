/*
 * Preference fragment base whose native hooks read a batch of preference values by key and type
 * and write new values back, flagging whether the change is final.
 */
package com.belrebex.nativeframework.fragments;

import com.belrebex.nativeframework.types.VariantData;

import androidx.preference.PreferenceFragmentCompat;

public abstract class FeralSettingsScreenInterface extends PreferenceFragmentCompat
{
    public static native VariantData[] nativeGetPreferenceValues( String[] preferenceKeys, int[] preferenceTypes );
    public static native void nativeSetPreferenceValues( String[] preferenceKeys, VariantData[] newValues, boolean finalChange );
}
