/*
 * A notice preference whose build information text is supplied by native code. Its constructors
 * forward to NoticePreference, and the one-argument form passes null attributes.
 */
package com.belrebex.nativeframework.layoutComponents;

import android.content.Context;
import android.util.AttributeSet;

import com.belrebex.framework.layoutComponents.NoticePreference;

public abstract class BuildInfoPreferenceInterface extends NoticePreference
{
    public BuildInfoPreferenceInterface( Context context )
    {
        super( context, null );
    }

    public BuildInfoPreferenceInterface( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public BuildInfoPreferenceInterface( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }

    public BuildInfoPreferenceInterface( Context context, AttributeSet attrs, int defStyle, int defStyleRes )
    {
        // defStyleRes is dropped here, because only the three-argument parent constructor is
        // called.
        super( context, attrs, defStyle );
    }

    public static native String nativeGetBuildInfo();
}
