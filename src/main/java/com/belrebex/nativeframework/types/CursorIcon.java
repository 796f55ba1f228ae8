/*
 * The three parts are kept in final fields and the getters hand back the same objects, so changing
 * a returned Bitmap, PointF or Rect changes this icon too.
 */
package com.belrebex.nativeframework.types;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

/**
 * A cursor image for the drawn mouse cursor: the bitmap, the hotspot that sits on the pointer, and
 * the bounds that keep it inside the view when the cursor is clamped. All in pixels.
 */
public class CursorIcon
{
    private final Bitmap mBitmap;
    private final PointF mHotspot;
    private final Rect mBounds;

    /**
     * The references are stored without any check, so a null part is kept as given.
     */
    public CursorIcon( Bitmap bitmap, PointF hotspot, Rect bounds )
    {
        mBitmap = bitmap;
        mHotspot = hotspot;
        mBounds = bounds;
    }

    public final Bitmap getBitmap()
    {
        return mBitmap;
    }

    public final PointF getHotspot()
    {
        return mHotspot;
    }

    public final Rect getBounds()
    {
        return mBounds;
    }
}
