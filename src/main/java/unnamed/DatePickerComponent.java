/*
 * Creates a DatePicker when the dialog builds its view and reads the chosen date back from it;
 * before the view exists, the stored mValue is returned unchanged.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;
import com.google.androidgamesdk.GameActivity;

/**
 * Date component. mValue holds the date as yyyymmdd (20240131 is 31 January 2024); 0 starts the
 * picker on today. Returns the picked date in the same form.
 */
public final class DatePickerComponent extends FeralCommonDialogInterface.ComponentDatePicker
{
	public DatePicker view;

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup container, ComponentDialog dialog, GameActivity activity, boolean last)
	{
		view = new DatePicker(activity);
		// Example: 20240131 gives year 2024, month 202401 % 100 - 1 = 0, and day 31.
		if (mValue > 0)
		{
			// DatePicker months count from 0.
			view.updateDate(mValue / 10000, (mValue / 100) % 100 - 1, mValue % 100);
		}
		// Fills the base component's mDialog and mView so the base class can reach the dialog and
		// the view.
		mDialog = dialog;
		mView = view;
		return view;
	}

	@Override
	public final Object getReturnValue()
	{
		if (view == null)
		{
			return mValue;
		}
		// Example: 31 January 2024 has getMonth 0, so the result is 2024*10000 + 1*100 + 31 =
		// 20240131.
		return view.getYear() * 10000 + (view.getMonth() + 1) * 100 + view.getDayOfMonth();
	}
}
