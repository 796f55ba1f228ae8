/*
 * createView inflates the layout, keeps both text views and the dialog, then replays the stored
 * title and message through setTexts. setTexts always stores its arguments and applies them only
 * once the views exist, so it may be called before or after createView.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;
import com.belrebex.saintsrow3_android.R;
import com.google.androidgamesdk.GameActivity;

/**
 * Message component: a title and a text, each hidden when empty, with colours applied through
 * ComponentDialog.applyTextColor. Returns nothing.
 */
public final class AlertLabelComponent extends FeralCommonDialogInterface.ComponentTextMessage
{
	public TextView titleView;
	public TextView messageView;

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup container, ComponentDialog dialog, GameActivity activity, boolean last)
	{
		final View view = inflater.inflate(R.layout.alert_message, container, false);
		titleView = view.findViewById(R.id.messageTitle);
		messageView = view.findViewById(R.id.messageText);
		mDialog = dialog;
		mView = view;
		setTexts(mTitle, mMessage, mTitleColor, mMessageColor);
		return view;
	}

	@Override
	public final void setTexts(String title, String text, long titleColour, long textColour)
	{
		mTitle = title;
		mMessage = text;
		mTitleColor = titleColour;
		mMessageColor = textColour;
		// Before the view exists only the fields are set; createView applies them.
		if (titleView != null)
		{
			applyText(titleView, title, titleColour);
			applyText(messageView, text, textColour);
		}
	}

	private void applyText(TextView view, String text, long colour)
	{
		// Example: setTexts("Saved", "", a, b) shows the title in colour a and sets the message to
		// GONE, so the message takes no space and its colour is never applied.
		if (text != null && !text.isEmpty())
		{
			view.setText(text);
			view.setVisibility(View.VISIBLE);
			mDialog.applyTextColor(view, colour);
		}
		else
		{
			view.setText(null);
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public final Object getReturnValue()
	{
		// This component yields no value, so a caller reading it always gets null.
		return null;
	}
}
