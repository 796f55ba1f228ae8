/*
 * SeekBar that also draws tick marks through a TickMarkHelper and keeps the helper's tick drawable
 * in step with the view's state. tickHelper must be assigned before the first state change, jump
 * or draw, since each override reads it without a null check.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

public final class ThumbSeekBar extends SeekBar {

    public TickMarkHelper tickHelper;

    public ThumbSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    public final void drawableStateChanged() {
		super.drawableStateChanged(); 
		TickMarkHelper helper = tickHelper; 
		View view = helper.view; 
		Drawable drawable = helper.tickMark; 
		if (drawable != null && drawable.isStateful()) { 
			// setState returns true only when the drawable's look changed, so invalidation is
			// skipped otherwise.
			if (drawable.setState(view.getDrawableState())) { 
				view.invalidateDrawable(drawable); 
			} 
		} 
	}


    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();

		Drawable drawable = tickHelper.tickMark; 
		if (drawable == null) { 
			return; 
		} 
		drawable.jumpToCurrentState();
    }


    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
		
		tickHelper.drawTickMarks(canvas); 
	}

}
