/*
 * Preference category base with a native lookup of a boolean preference by key. Its constructors
 * forward to PreferenceCategory, filling in null attributes or a zero style resource where a form
 * lacks them.
 */
package com.belrebex.nativeframework.layoutComponents;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceCategory;

public abstract class HideablePreferenceCategoryInterface extends PreferenceCategory
{
    public HideablePreferenceCategoryInterface( Context context )
    {
        super( context, null );
    }

    public HideablePreferenceCategoryInterface( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public HideablePreferenceCategoryInterface( Context context, AttributeSet attrs, int defStyle )
    {
        // A defStyleRes of 0 means that no default style resource is applied.
        super( context, attrs, defStyle, 0 );
    }

    public HideablePreferenceCategoryInterface( Context context, AttributeSet attrs, int defStyle, int defStyleRes )
    {
        super( context, attrs, defStyle, defStyleRes );
    }

    public static native boolean nativeGetPreferenceBool( String key );

}
