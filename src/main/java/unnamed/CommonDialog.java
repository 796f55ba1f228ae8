/*
 * A dialog fragment that shows a title, message, explanation, optional custom view and up to three
 * buttons, and stores the pressed button's command as its result before closing. Each instance
 * registers itself in a static ID map when constructed, so other code can find it with
 * getDialogByID; dismiss, onDismiss and setID keep that map up to date. The setters store their
 * values in fields and also update the widgets once onCreateView has bound them, so content can be
 * set before or after the view exists. On each layout of the scroll area, the button bar moves
 * into the scrolling content when space runs short and moves back when it fits, and
 * updateContentVisibility then adjusts paddings to match.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrebex.saintsrow3_android.R;

import java.util.Map;

public class CommonDialog extends ImmersiveDialogFragment implements View.OnClickListener, View.OnLayoutChangeListener
{

	protected final static String LOG_TAG = "[COMMON_DIALOG] ";
	/**
	 * Shared by all instances: an entry is added by the constructor and setID, and removed by
	 * dismiss, onDismiss and setID.
	 */
	private final static Map<Integer, CommonDialog> sDialogsList = new ArrayMap<>();

	/**
	 * Button tags 1 to 3 map to indexes 0 to 2 of mButtonsList and mButtons.
	 */
	final static int BUTTONS_CAPACITY = 3;

	// Default values
	private String mTitle;
	private String mMessage;
	private String mExplanation;
	private View mCustomView;

	private int mID;
	private int mResult;
	/**
	 * Button settings by slot index (id minus one); a null entry means that slot's button is
	 * hidden when the view is built.
	 */
	private final ButtonState[] mButtonsList = new ButtonState[BUTTONS_CAPACITY];

	// Internal resources
	private ScrollView mScrollContent;
	private ViewGroup mButtonsBar;
	private TextView mTextViewTitle;
	private TextView mTextViewMessage;
	private TextView mTextViewExplanation;
	private FrameLayout mFrameCustomView;
	/**
	 * Null until onCreateView fills it; the button setters check this to decide whether to update
	 * widgets as well as state.
	 */
	private Button[] mButtons;

	// Layout padding global param
	private int mFeralLayoutPadding;
	private int mFeralLayoutPaddingMinimal;

	// Dialog cached state
	private boolean mPreserveHeight = false;
	/**
	 * Bottom edge recorded when the button bar moved into the scroll content, -1 before that; a
	 * later layout whose oldBottom equals it leaves the bar where it is.
	 */
	private int mCachedBottom = -1;

	public CommonDialog()
	{
		super();

		// Registered at once, so getDialogByID finds the dialog even before it is shown.
		mID = IdGenerator.nextId();
		sDialogsList.put(mID, this);
	}

	public static CommonDialog getDialogByID(int id)
	{
		return sDialogsList.getOrDefault(id, null);
	}

	@Override
	public final void dismiss()
	{
		// Unregistered before closing, so getDialogByID returns null from here on.
		sDialogsList.remove(mID);
		super.dismiss();
	}

	public final View getCustomView()
	{
		return mCustomView;
	}

	public final String getExplanation()
	{
		return mExplanation;
	}

	public final int getID()
	{
		return mID;
	}

	public final String getMessage()
	{
		return mMessage;
	}

	public final int getResult()
	{
		return mResult;
	}

	public final String getTitle()
	{
		return mTitle;
	}

	public final boolean isPreserveHeight()
	{
		return mPreserveHeight;
	}

	@Override
	public final void onAttach(Context context)
	{
		super.onAttach(context);

		// Dimensions are truncated to whole pixels; they are read here because resources need the
		// attached context.
		mFeralLayoutPadding = (int) getResources().getDimension(R.dimen.feralLayoutPadding);
		mFeralLayoutPaddingMinimal = (int) getResources().getDimension(R.dimen.feralLayoutPaddingMinimal);
	}

	@Override
	public final void onClick(View view)
	{
		if (view instanceof Button)
		{
			Button button = (Button) view;

			// onCreateView replaced each button's String tag with an Integer, which this cast
			// relies on; only buttons whose slot had a ButtonState get this listener, so the entry
			// read below is non-null.
			int buttonTag = (int) button.getTag();
			if (buttonTag > 0 && buttonTag <= mButtonsList.length)
				processButtonPressed(buttonTag, mButtonsList[buttonTag - 1].command);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// One full-screen check picks both theme and gravity: the app theme with FILL, or the
		// dialog theme with FILL_VERTICAL, each combined with CENTER.
		int theme = (isFullScreen()) ? R.style.feralAppTheme : R.style.feralDialogTheme;
		Dialog dialogInstance = new Dialog(getActivity(), theme);

		Window dialogWindow = dialogInstance.getWindow();
		if (dialogWindow != null)
		{
			int gravity = (isFullScreen()) ? Gravity.FILL : Gravity.FILL_VERTICAL;
			int flags   = (gravity | Gravity.CENTER);

			dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
			dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			dialogWindow.setGravity(flags);
		}

		((ActivityHolder)getActivity()).addDialogFocus(true);

		return dialogInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View rootView = inflater.inflate(R.layout.fragment_feral_commondialog, container, false);

		// Internal resources
		mScrollContent = rootView.findViewById(R.id.contentScroll);
		mButtonsBar = rootView.findViewById(R.id.buttonsBar);
		mTextViewTitle = rootView.findViewById(R.id.textTitle);
		mTextViewMessage = rootView.findViewById(R.id.textMessage);
		mTextViewExplanation = rootView.findViewById(R.id.textExplanation);
		mFrameCustomView = rootView.findViewById(R.id.viewCustom);

		// Initialize default content value
		setTitle(mTitle);
		// These setters run again because their widgets were null when the values were first set,
		// so until now only the fields held them.
		setMessage(mMessage);
		setExplanation(mExplanation);
		setCustomView(mCustomView);

		// Initialize buttons
		if (mButtonsBar != null)
		{
			mButtons = new Button[BUTTONS_CAPACITY];

			boolean buttonUsed;
			int buttonChildCount = mButtonsBar.getChildCount();
			for (int i = 0; i < buttonChildCount; ++i)
			{
				View subView = mButtonsBar.getChildAt(i);

				if (subView instanceof Button)
				{
					Button buttonToSetup = (Button) subView;
					// Layout buttons carry their slot number as a String tag, and a non-numeric
					// tag throws NumberFormatException; for slots 1 to 3 it is replaced by the
					// Integer that onClick reads.
					int buttonID = (Integer.parseInt((String)buttonToSetup.getTag()));

					buttonUsed = false;

					int buttonIndex = (buttonID - 1);
					// A button outside 1 to 3, or whose slot has no ButtonState, is blanked,
					// disabled and hidden below.
					if (buttonID > 0 && buttonID <= BUTTONS_CAPACITY)
					{
						buttonToSetup.setTag(buttonID);

						ButtonState buttonState = mButtonsList[buttonIndex];
						if (buttonState != null)
						{
							String buttonText = buttonState.text;
							if (buttonText == null)
								buttonText = getActivity().getResources().getString(buttonState.textResId);

							buttonToSetup.setText(buttonText);
							buttonToSetup.setEnabled(buttonState.enabled);
							buttonToSetup.setVisibility(View.VISIBLE);
							buttonToSetup.setOnClickListener(this);

							buttonUsed = true;
						}

						// Kept even when unused, so a later setButton can reveal this widget.
						mButtons[buttonIndex] = buttonToSetup;
					}

					if (!buttonUsed)
					{
						buttonToSetup.setText(null);
						buttonToSetup.setEnabled(false);
						buttonToSetup.setVisibility(View.GONE);
					}
				}
			}
		}

		// Each layout pass of the scroll area runs onLayoutChange, which relocates the button bar
		// and sets focusability.
		mScrollContent.addOnLayoutChangeListener(this);

		// Cache ScrollView's child focusable state
		View childView = mScrollContent.getChildAt(0);
		// Unless the child's focusability was FOCUSABLE_AUTO, the child is made non-focusable and
		// onLayoutChange decides whether the ScrollView itself takes focus.
		mScrollContentChildFocusable = childView.getFocusable();
		if (mScrollContentChildFocusable != View.FOCUSABLE_AUTO)
			childView.setFocusable(false);

		return rootView;
	}

	@Override
	public void onDismiss(final DialogInterface dialog)
	{
		super.onDismiss(dialog);
		// A cancel (back or an outside tap) skips dismiss(), so the registry entry goes here too.
		sDialogsList.remove(mID, this);

		// Balances addDialogFocus(true) from onCreateDialog; it is skipped when the fragment is no
		// longer attached to an activity.
		if (getActivity() != null)
			((ActivityHolder)getActivity()).addDialogFocus(false);
	}

	/**
	 * The child's getFocusable() value captured in onCreateView.
	 */
	private int mScrollContentChildFocusable;
	@Override
	public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
	{
		int availableHeight = mScrollContent.getHeight();
		int contentHeight   = mScrollContent.getChildAt(0).getHeight();
		int minimumHeight   = (int) getActivity().getResources().getDimension(R.dimen.feralLayoutMinimumHeight);

		// The bar stays outside when the content fits or the area reaches the minimum height.
		// Example: available 300, content 500, minimum 400 moves it inside; available 450 with
		// that content keeps it outside.
		if (availableHeight >= contentHeight || availableHeight >= minimumHeight)
		{
			if (oldBottom != mCachedBottom)
			{
				// While the bar sits inside the scroll content its tag holds its original parent,
				// so a non-null tag means it has to be moved back.
				if (mButtonsBar.getTag() != null)
				{
					ViewGroup oldButtonParent = (ViewGroup)mButtonsBar.getTag();
					ViewGroup newButtonParent = (ViewGroup)mScrollContent.getChildAt(0);

					if (oldButtonParent != null && newButtonParent != null)
					{
						mButtonsBar.setTag(null);
						newButtonParent.removeView(mButtonsBar);
						oldButtonParent.addView(mButtonsBar);

						mPreserveHeight = false;
						updateContentVisibility();
					}
				}
			}
		}
		else
		{
			if (mButtonsBar.getTag() == null && mButtonsBar.getParent() instanceof LinearLayout)
			{
				// The bottom edge and the original parent (in the tag) are saved so the branch
				// above can undo this move.
				mCachedBottom = bottom;

				ViewGroup oldButtonParent = (ViewGroup)mButtonsBar.getParent();
				ViewGroup newButtonParent = (ViewGroup)mScrollContent.getChildAt(0);

				if (oldButtonParent != null && newButtonParent != null)
				{
					mButtonsBar.setTag(oldButtonParent);
					oldButtonParent.removeView(mButtonsBar);
					newButtonParent.addView(mButtonsBar);

					// With mPreserveHeight set, updateContentVisibility switches to the minimal
					// paddings.
					mPreserveHeight = true;
					updateContentVisibility();
				}
			}
		}

		if (mScrollContentChildFocusable != View.FOCUSABLE_AUTO)
		{
			boolean canScroll = true;
			// If the child started as NOT_FOCUSABLE, the ScrollView takes focus only when its
			// content overflows: height 400, paddings 10 and 10, child 390 gives 410 > 400, so it
			// is focusable; a FOCUSABLE child keeps canScroll true.
			if (mScrollContentChildFocusable == View.NOT_FOCUSABLE)
			{
				int scrollHeight  = mScrollContent.getHeight();
				int paddingTop    = mScrollContent.getPaddingTop();
				int paddingBottom = mScrollContent.getPaddingBottom();
				int childHeight   = mScrollContent.getChildAt(0).getHeight();

				canScroll = (scrollHeight < (paddingTop + childHeight + paddingBottom));
			}

			mScrollContent.setFocusable(canScroll);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

		Dialog dialogWrapper = getDialog();
		Window dialogWindow = dialogWrapper.getWindow();
		if (dialogWindow != null)
		{
			int theme = isFullScreen() ? R.style.feralAppTheme : R.style.feralDialogTheme;
			// Window animations come from the same theme that onCreateDialog chose.
			dialogWindow.setWindowAnimations(theme);
		}

		// Each start shows the content from the top.
		mScrollContent.scrollTo(0, 0);
	}

	public void processButtonPressed(int id, int command)
	{
		// The result is stored before dismiss, so it is already set while the dialog closes.
		mResult = command;
		dismiss();
	}

	/**
	 * The String form passes resource 0; setButtonInternal ignores it when the text is null or
	 * empty.
	 */
	public final void setButton(int id, String title, int command, boolean enable)
	{
		setButtonInternal(id, 0, title, command, enable);
	}

	public final void setButton(int id, int title, int command, boolean enable)
	{
		setButtonInternal(id, title, null, command, enable);
	}

	public final void setButtonCommand(int id, int command)
	{
		// Ids are 1-based; out-of-range ids and empty slots are ignored, and only the stored
		// command changes, not the widget.
		int buttonIndex = (id - 1);
		if (buttonIndex >= 0 && buttonIndex < mButtonsList.length)
		{
			ButtonState buttonState = mButtonsList[buttonIndex];
			if (buttonState != null)
				buttonState.command = command;
		}
	}

	public final void setButtonEnable(int id, boolean enable)
	{
		int buttonIndex = (id - 1);
		if (buttonIndex >= 0 && buttonIndex < mButtonsList.length)
		{
			ButtonState buttonState = mButtonsList[buttonIndex];
			if (buttonState != null)
			{
				buttonState.enabled = enable;

				if (mButtons != null && mButtons.length >= buttonIndex)
				{
					Button button = mButtons[buttonIndex];

					button.setEnabled(enable);
					// A disabled button is also drawn at half opacity.
					button.setAlpha((enable) ? 1.0f : 0.5f);
				}
			}
		}
	}

	public final void setButtonInternal(int id, int titleResId, String titleText, int command, boolean enable)
	{
		int buttonIndex = (id - 1);
		if (buttonIndex < 0 || buttonIndex >= mButtonsList.length)
			return;

		// With neither a resource nor non-empty text, the slot is left as it was, so this method
		// cannot clear a button.
		boolean hasText = ((titleText != null) && !titleText.isEmpty());
		if (titleResId != 0 || hasText)
		{
			ButtonState buttonState = new ButtonState();

			buttonState.text = titleText;
			buttonState.textResId = titleResId;
			buttonState.command = command;
			buttonState.enabled = enable;

			mButtonsList[buttonIndex] = buttonState;

			if (mButtons != null && mButtons.length >= buttonIndex)
			{
				Button buttonToSetup = mButtons[buttonIndex];

				// As in onCreateView: explicit text first, else the resource, and the button shows
				// and answers.
				buttonToSetup.setText((titleText != null) ? titleText : getActivity().getResources().getString(titleResId));
				buttonToSetup.setEnabled(enable);
				buttonToSetup.setVisibility(View.VISIBLE);
				buttonToSetup.setOnClickListener(this);
			}
		}
	}

	public final void setCustomView(View value)
	{
		mCustomView = value;

		if (mFrameCustomView != null)
		{
			// Old children are removed first, so the frame holds at most one custom view.
			mFrameCustomView.removeAllViews();

			if (mCustomView != null)
			{
				mFrameCustomView.addView(mCustomView);
				mFrameCustomView.setVisibility(View.VISIBLE);
			}
			else
			{
				mFrameCustomView.setVisibility(View.GONE);
			}

			updateContentVisibility();
		}
	}

	public final void setExplanation(String value)
	{
		mExplanation = value;

		if (mTextViewExplanation != null)
		{
			setTextInternal(mTextViewExplanation, value);
			updateContentVisibility();
		}
	}

	public final void setID(int value)
	{
		// 0 is ignored; put replaces any other dialog already registered under the new ID.
		if (value != 0)
		{
			sDialogsList.remove(mID);
			mID = value;
			sDialogsList.put(mID, this);
		}
	}

	public final void setMessage(String value)
	{
		mMessage = value;

		if (mTextViewMessage != null)
		{
			setTextInternal(mTextViewMessage, value);
			updateContentVisibility();
		}
	}

	public final void setResult(int value)
	{
		mResult = value;
	}

	public final void setTextInternal(TextView textView, String text)
	{
		// Null or empty hides the view. Otherwise the text is trimmed, newlines become <br/> so
		// they survive HTML parsing, and markup is dropped: "  Hi <b>x</b>\nok " shows as Hi x, a
		// line break, ok.
		boolean canDisplay = ((text != null) && !text.isEmpty());
		if (canDisplay)
		{
			String cleanedText = text.trim();
			cleanedText = cleanedText.replace("\n", "<br/>");

			textView.setText(Html.fromHtml(cleanedText, Html.FROM_HTML_MODE_LEGACY).toString());
			textView.setVisibility(View.VISIBLE);
		}
		else
		{
			textView.setText(null);
			textView.setVisibility(View.GONE);
		}
	}

	public final void setTitle(String value)
	{
		mTitle = value;

		// The title plays no part in updateContentVisibility, so that method is not called here.
		if (mTextViewTitle != null)
		{
			setTextInternal(mTextViewTitle, value);
		}
	}

	public void updateContentVisibility()
	{
		if (mScrollContent != null)
		{
			boolean hasMessage     = (mTextViewMessage != null && mTextViewMessage.getVisibility() == View.VISIBLE);
			boolean hasExplanation = (mTextViewExplanation != null && mTextViewExplanation.getVisibility() == View.VISIBLE);
			boolean hasCustomView  = (mFrameCustomView != null && mFrameCustomView.getVisibility() == View.VISIBLE);

			// The scroll area hides when the message and explanation are hidden and no custom view
			// is set.
			boolean gone = (!hasMessage && !hasExplanation && mCustomView == null);
			mScrollContent.setVisibility((gone) ? View.GONE : View.VISIBLE);

			int regularPadding = mFeralLayoutPadding;
			// Inner gaps use the minimal padding while the bar is inside the content. Example
			// without it: an explanation alone gets regular top and zero bottom padding, and with
			// a custom view the explanation's bottom gets shortPadding and the frame's top 0.
			int shortPadding = (mPreserveHeight) ? mFeralLayoutPaddingMinimal : regularPadding;

			if (hasExplanation)
			{
				int currShortPadding = (hasCustomView || mPreserveHeight) ? shortPadding : 0;
				mTextViewExplanation.setPadding(regularPadding, shortPadding, regularPadding, currShortPadding);
			}

			if (hasCustomView)
			{
				int currShortPadding = (hasExplanation) ? 0 : shortPadding;
				int currPadding = (mPreserveHeight) ? shortPadding : 0;
				mFrameCustomView.setPadding(regularPadding, currShortPadding, regularPadding, currPadding);
			}

			LinearLayout linearLayout = (LinearLayout) mScrollContent.getChildAt(0);
			if (linearLayout != null)
			{
				// The inner layout drops its bottom padding while it holds the button bar.
				int currPadding = (mPreserveHeight) ? 0 : regularPadding;
				linearLayout.setPadding(0, 0, 0, currPadding);
			}
		}
	}
}
