/*
 * Builds the dialog view for one text field from the settings it inherits from ComponentText, and
 * reads the typed text back when the dialog asks for its result. createView must run before
 * getReturnValue can report edits, and it also records the dialog and the root view in mDialog and
 * mView.
 */
package unnamed;

import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;
import com.belrebex.saintsrow3_android.R;
import com.google.androidgamesdk.GameActivity;

/**
 * Text field component: an optional label above an edit field showing mHint and mValue. The
 * keyboard mode and flags together make the field's input type. Returns the text typed.
 */
public final class TextInputComponent extends FeralCommonDialogInterface.ComponentText
{
	public EditText view;

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup container, ComponentDialog dialog, GameActivity activity, boolean last)
	{
		final View layout = inflater.inflate(R.layout.alert_text_input, container, false);
		final TextView label = layout.findViewById(R.id.textInputLabel);
		// A null or empty label is hidden with GONE, so it takes no space.
		if (mLabel != null && !mLabel.isEmpty())
		{
			label.setText(mLabel);
			label.setVisibility(View.VISIBLE);
		}
		else
		{
			label.setVisibility(View.GONE);
		}
		view = layout.findViewById(R.id.editText);
		// OR-ing merges the mode's class bits with the flag bits into the single int that
		// setInputType takes.
		view.setInputType(mKeyboardMode | mKeyboardFlags);
		view.setHint(mHint);
		// The limit is held as a long; anything above the int range is in effect no limit.
		view.setFilters(new InputFilter[] { new InputFilter.LengthFilter((int) Math.min(mCharacterLimit, Integer.MAX_VALUE)) });
		// The text goes in last, after the input type, hint and length filter are already in
		// place.
		view.setText(mValue);
		mDialog = dialog;
		mView = layout;
		return layout;
	}

	/**
	 * The edit text is read fresh on each call, so the result is whatever the field holds at that
	 * moment.
	 */
	@Override
	public final Object getReturnValue()
	{
		// Before the view exists the value given by native code comes back unchanged.
		return (view != null) ? view.getText().toString() : mValue;
	}
}
