/*
 * Abstract base whose subclasses supply the measurement and offset methods; the factory picks an
 * AxisOrientationHelper for orientation 0 or 1. Two constructors set the shared fields
 * differently. The LayoutManagerBase one sets mLastTotalSpace to Integer.MIN_VALUE and tmpRect to
 * a Rect. The ResultListener one sets mLastTotalSpace to 0 and tmpRect to a PaintHolder.
 */
package unnamed;

import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import java.lang.invoke.VarHandle;

public abstract class OrientationHelper {
	/**
	 * Typed as Object because it holds either a LayoutManagerBase or a ResultListener, depending
	 * on the constructor.
	 */
	public final Object layoutManager;
	public int mLastTotalSpace;
	public final Object tmpRect;

	public OrientationHelper(LayoutManagerBase layoutManager) {
		this.mLastTotalSpace = Integer.MIN_VALUE;
		this.tmpRect = new Rect();
		this.layoutManager = layoutManager;
	}

	public static OrientationHelper createOrientationHelper(LayoutManagerBase layoutManager, int orientation) {
		switch (orientation) {
			case 0:return new AxisOrientationHelper(layoutManager, 0);
			case 1:return new AxisOrientationHelper(layoutManager, 1);
			// Any orientation other than 0 or 1 goes to ErrorThrower with "invalid orientation".
			default:ErrorThrower.throwIllegalArgument("invalid orientation");return null;
		}
	}

	public abstract int b(View view);

	public abstract int c(View view);

	public abstract int d(View view);

	public abstract int e(View view);

	public abstract int f();

	public abstract int g();

	public abstract int h();

	public abstract int i();

	public abstract int j();

	public abstract int k();

	public abstract int l();

	public abstract int m(View view);

	public abstract int n(View view);

	public abstract void o(int offset);

	public OrientationHelper(ResultListener layoutManager) {
		this.mLastTotalSpace = 0;
		PaintHolder u = new PaintHolder();
		u.paint = new TextPaint();
		u.paint.setTextSize(10.0F);
		// Makes sure the paint and its text size are written before the holder is stored and can
		// be seen through tmpRect.
		VarHandle.storeStoreFence();

		this.tmpRect = u;
		this.layoutManager = layoutManager;
	}
}
