/*
 * Margin layout parameters carrying two extra int flag fields; the copy constructor takes
 * gravityFlags from its source, while every other path leaves both flags at zero.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtraMarginLayoutParams extends ViewGroup.MarginLayoutParams {
	public int gravityFlags;
	public int extraFlags;

	public ExtraMarginLayoutParams(ExtraMarginLayoutParams copyFrom) {
		super(copyFrom);
		gravityFlags = 0;
		gravityFlags = copyFrom.gravityFlags;
	}

	public ExtraMarginLayoutParams(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtraMarginLayoutParams(int width, int height) {
		super(width, height);
	}

	public ExtraMarginLayoutParams(ViewGroup.LayoutParams source) {
		super(source);
		gravityFlags = 0;
	}
}
