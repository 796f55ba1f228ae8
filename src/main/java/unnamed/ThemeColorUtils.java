/*
 * Static helpers that resolve theme color attributes into colors or color state lists. Attribute
 * lookups use a shared one-element array and always recycle the TypedArray in finally. The
 * disabled color comes from the state list when it is stateful; otherwise the plain color's alpha
 * is scaled by a float read from the theme.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public abstract class ThemeColorUtils {
	public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();
	/**
	 * A negated state attribute matches views where that state is absent, here "not enabled".
	 */
	public static final int[] DISABLED_STATE_SET = new int[]{-android.R.attr.state_enabled};
	public static final int[] FOCUSED_STATE_SET = new int[]{android.R.attr.state_focused};
	public static final int[] PRESSED_STATE_SET = new int[]{android.R.attr.state_pressed};
	public static final int[] CHECKED_STATE_SET = new int[]{android.R.attr.state_checked};
	public static final int[] EMPTY_STATE_SET = new int[0];
	/**
	 * Shared one-element buffer reused for each single-attribute lookup.
	 */
	public static final int[] TEMP_STATE_ARRAY = new int[1];

	public static void checkAttributes(View view, Context context) {
		TypedArray styledAttributes = context.obtainStyledAttributes(ThemeStyleables.themeAttrs);
		try {
			if (!styledAttributes.hasValue(117)) {
				view.getClass().toString();
			}
		} finally {
			// Recycled in finally so the TypedArray is released even if the check throws.
			styledAttributes.recycle();
		}
	}

	public static int getDisabledColor(Context context, int attrColor) {
		ColorStateList colorList = getColorStateList(context, attrColor);
		if (colorList != null && colorList.isStateful()) {
			// Falls back to the list's default color if it defines nothing for the disabled state.
			return colorList.getColorForState(DISABLED_STATE_SET, colorList.getDefaultColor());
		} else {
			ThreadLocal<TypedValue> cache = typedValueCache;
			TypedValue tv = cache.get();
			// Created lazily once per thread and then reused.
			if (tv == null) {
				tv = new TypedValue();
				cache.set(tv);
			}

			context.getTheme().resolveAttribute(16842803, tv, true);
			float disabledAlpha = tv.getFloat();
			int color = getColor(context, attrColor);
			// Example: color 0xFF112233 with a factor of 0.5 gives round(127.5) = 128, so the
			// result is 0x80112233.
			int alpha = Math.round(Color.alpha(color) * disabledAlpha);
			int colorHelperValue = ColorHelper.baseValue;

			int RGB_MASK = 0x00FFFFFF;
			int rgb = color & RGB_MASK;

			// A factor outside 0 to 1 can push alpha out of range; for example, 1.2 × 255 rounds
			// to 306, which is rejected.
			if (alpha < 0 || alpha > 255) {
				ErrorThrower.throwIllegalArgument("alpha must be between 0 and 255.");
				return 0;
			}

			int argb = (alpha << 24) | rgb;
			return argb;
		}
	}

	public static int getColor(Context context, int attrColor) {
		int[] tempStateArray = TEMP_STATE_ARRAY;
		tempStateArray[0] = attrColor;
		TypedArray array = context.obtainStyledAttributes((AttributeSet) null, tempStateArray);
		try {
			// An attribute with no value yields 0.
			return array.getColor(0, 0);
		} finally {
			array.recycle();
		}
	}

	public static ColorStateList getColorStateList(Context context, int attrColor) {
		int[] tempStateArray = TEMP_STATE_ARRAY;
		tempStateArray[0] = attrColor;
		TypedArray array = context.obtainStyledAttributes((AttributeSet) null, tempStateArray);

		try {
			if (array.hasValue(0)) {
				int resourceId = array.getResourceId(0, 0);
				if (resourceId != 0) {
					// A color resource is loaded as a full state list first, and the array's own
					// value is only a fallback.
					ColorStateList oldDefaultColors = ResourceCompatHelper.loadColorStateList(context, resourceId);
					if (oldDefaultColors != null) {
						return oldDefaultColors;
					}
				}
			}

			// Can return null when the attribute has no value.
			return array.getColorStateList(0);
		} finally {
			array.recycle();
		}
	}
}
