package unnamed;

import com.belrebex.saintsrow3_android.R;

/**
 * Attribute sets read with obtainStyledAttributes; each is sorted by attribute id, and its readers
 * use the indices noted here.
 */
public final class Styleables
{
	/**
	 * Loading splash art from the splash theme: 0 the background, 1 the logo.
	 */
	public static final int[] loadingScreen = { R.attr.feralSplashBackground, R.attr.feralSplashLogo };

	/**
	 * NoticePreference: 0 the row background.
	 */
	public static final int[] noticePreference = { R.attr.feralNoticeBackground };

	/**
	 * HideablePreferenceCategory: 0 the native boolean preference that hides the category.
	 */
	public static final int[] hideableCategory = { R.attr.feralHiddenByKey };

	/**
	 * NumberEditPreference: 0 whether negative numbers are kept.
	 */
	public static final int[] numberEditPreference = { R.attr.feralAllowNegative };

	/**
	 * SeekBarPreference: 4 the default, 6 the maximum, 7 the minimum, 10 integer mode, 11 the value
	 * format, 12 the value text size. 0 to 3 are the platform dialog attributes and 5, 8 and 9 only
	 * hold their places.
	 */
	public static final int[] seekBarPreference = {
			android.R.attr.dialogTitle, android.R.attr.dialogMessage, android.R.attr.dialogIcon, android.R.attr.positiveButtonText,
			R.attr.feralSeekBarDefault, R.attr.feralSeekBarUnused5, R.attr.feralSeekBarMax, R.attr.feralSeekBarMin,
			R.attr.feralSeekBarUnused8, R.attr.feralSeekBarUnused9, R.attr.feralSeekBarInteger, R.attr.feralSeekBarFormat,
			R.attr.feralSeekBarTextSize };
}
