/*
 * Draws a cursor bitmap in place of the system mouse pointer. Callers pass pointer coordinates to
 * updateCursorPosition, which stores them and shifts them by the icon's hotspot. When clamping is
 * on, it also limits them to the view's visible rectangle, then saves the result in iconPosition
 * and invalidates. onDraw hides the system pointer and paints the bitmap at iconPosition, and
 * setCursorIcon reruns the same computation at the last stored pointer.
 */
package com.belrebex.framework.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.PointerIcon;
import android.view.View;

import androidx.annotation.Nullable;

import com.belrebex.nativeframework.types.CursorIcon;

public class FeralMouseCaptureView extends View {

    /**
     * Kept to look up the system pointer icon on every draw.
     */
    public final Context context;

    public CursorIcon cursorIcon;
    /**
     * Read only inside updateCursorPosition, so changing it moves nothing until the next position
     * arrives.
     */
    public boolean cursorClamp = false;

    /**
     * Raw pointer coordinates, kept so a new icon can be repositioned; iconPosition is the
     * bitmap's top-left after the hotspot offset and clamping.
     */
    public final PointF pointerPosition = new PointF();
    public final PointF iconPosition    = new PointF();

    public FeralMouseCaptureView(Context context) {
        super(context);
        this.context = context;
    }

    public FeralMouseCaptureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setCursorClamp(boolean cursorClamp) { this.cursorClamp = cursorClamp; }

    public void setCursorIcon(CursorIcon iconBitmap) {
        this.cursorIcon = iconBitmap;
        // Recomputes at the last pointer so the new icon's hotspot and bounds apply at once.
        updateCursorPosition(pointerPosition.x, pointerPosition.y);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // TYPE_NULL hides the system pointer, so only the drawn bitmap is seen; it stays hidden
        // even when no icon is set.
        setPointerIcon(PointerIcon.getSystemIcon(context, PointerIcon.TYPE_NULL));
        if (cursorIcon != null) {
            canvas.drawBitmap(cursorIcon.getBitmap(), iconPosition.x, iconPosition.y, null);
        }
    }

    public final void updateCursorPosition(float x, float y) {
        pointerPosition.x = x;
        pointerPosition.y = y;

        // Offset by the hotspot so the hotspot, not the bitmap corner, sits on the pointer.
        // Pointer (100, 50) with hotspot (8, 4) draws at (92, 46). Without an icon there is no
        // offset.
        float px = x - (cursorIcon != null ? cursorIcon.getHotspot().x : 0);
        float py = y - (cursorIcon != null ? cursorIcon.getHotspot().y : 0);

        if(cursorClamp) {
            // getGlobalVisibleRect gives the visible area in root coordinates, and the icon bounds
            // are then subtracted edge by edge: visible (0,0,1920,1080) with icon bounds
            // (0,0,32,32) limits x to 0..1888 and y to 0..1048.
            Rect clampBounds = new Rect();
            getGlobalVisibleRect(clampBounds);
            if (cursorIcon != null) {
                clampBounds.left -= cursorIcon.getBounds().left;
                clampBounds.top -= cursorIcon.getBounds().top;
                clampBounds.right -= cursorIcon.getBounds().right;
                clampBounds.bottom -= cursorIcon.getBounds().bottom;
            }
            px = Math.min(Math.max(px, clampBounds.left), clampBounds.right);
            py = Math.min(Math.max(py, clampBounds.top), clampBounds.bottom);
        }

        iconPosition.x = px;
        iconPosition.y = py;

        // Schedules onDraw so the bitmap moves to the new position.
        invalidate();
    }
}
