/*
 * Layout params that add an ExtraLayoutData slot to BaseLayoutParams; each constructor forwards to
 * the matching superclass constructor and leaves extra null for the caller to fill.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtendedLayoutParams extends BaseLayoutParams
{
	public ExtraLayoutData extra;

	public ExtendedLayoutParams(int width, int height)
	{
		super(width, height);
	}

	public ExtendedLayoutParams(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ExtendedLayoutParams(ViewGroup.LayoutParams source)
	{
		super(source);
	}

	public ExtendedLayoutParams(ViewGroup.MarginLayoutParams source)
	{
		super(source);
	}
}
