/*
 * A dialog fragment that shows a nearly invisible EditText for live keyboard input and keeps the
 * game's native side in step with it. Setters called before showing store the maximum length,
 * input type, capitalisation, locales, autofill hint and listener; onCreateView and onStart apply
 * them to the field. Each text change passes through native code, which returns the text to keep,
 * and afterTextChanged forces the field back to that text when the two differ. An editor action
 * may mark the input submitted and dismiss, and onDismiss reports the final text to native code,
 * clears the activity's dialog slot and cancels any held touch. setText and updateSelection post
 * their view work through runOnUiThread.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belrebex.nativeframework.FeralGameActivityInterface;
import com.belrebex.nativeframework.fragments.FeralLiveTextInputInterface;
import com.belrebex.saintsrow3_android.R;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;

public class LiveTextInputDialog extends FeralLiveTextInputInterface implements DialogCallbacks, TextWatcher,
                                                                                TextView.OnEditorActionListener
{
	/**
	 * When activityRef is null, text changes bypass native code and dismissal reports nothing.
	 */
	public BaseGameActivity activityRef;
	/**
	 * Whether host.first is a LiveTextInputDialog decides the flag sent on completion and whether
	 * an overlay update follows.
	 */
	public PairHolder                 host;

	public EditText editText;
	/**
	 * The last accepted content of the field; the methods below replace null with an empty string.
	 */
	public String   text = "";
	public int      maxLength;
	public boolean  enterSubmits;
	public boolean  multiline;
	public int      inputType;
	/**
	 * Set only by an editor action; reset to false on start and again after dismissal has reported
	 * it.
	 */
	public boolean  submitted;
	public boolean  capitalize;
	public String   autofillHint;
	public LocaleList locales;

	public MotionEvent pendingTouch = null;

	@Override
	public final Dialog onCreateDialog(final Bundle bundle)
	{
		final Dialog dialog = new TouchDialog(this, this, getActivity());
		final Window window = dialog.getWindow();
		if (window != null)
		{
			// The keyboard stays visible and the layout is not resized for it; with no dim or blur
			// and an alpha of 0.001, the window is practically invisible.
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			window.getAttributes().dimAmount = 0.0f;
			window.getAttributes().alpha = 0.001f;
		}
		((BaseGameActivity) getActivity()).addDialogFocus(true);
		return dialog;
	}

	@Override
	public final void onStart()
	{
		super.onStart();
		final Dialog dialog = getDialog();
		if (dialog != null)
		{
			final Window window = dialog.getWindow();
			if (window != null)
			{
				// The not-focusable flag is cleared so the EditText can take focus and bring up
				// the keyboard.
				window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			}
			// Zero keeps the EditText's own input type. Without the multi-line flag the field is
			// limited to one line.
			if (inputType != 0)
			{
				editText.setInputType(inputType);
				if ((inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0x0)
				{
					editText.setMaxLines(1);
				}
			}
			final ArrayList<InputFilter> list = new ArrayList<InputFilter>();
			// A maxLength of zero or less means no length limit.
			if (maxLength > 0)
			{
				list.add(new InputFilter.LengthFilter(maxLength));
			}
			if (capitalize)
			{
				// capitalize only decides whether a LanguageInputFilter is added. The filter
				// upper-cases only when inputType has the cap-characters flag, and it checks
				// languages only when locales is non-empty.
				list.add(new LanguageInputFilter(inputType, locales));
			}
			// setFilters replaces any filters from the layout, so with neither option the field
			// has none.
			editText.setFilters(list.toArray(new InputFilter[0]));
			if (multiline)
			{
				editText.setImeOptions(editText.getImeOptions() | EditorInfo.IME_ACTION_NONE);
			}
			if (text == null)
			{
				text = "";
			}
			// The text is set before the watcher is added, so loading it does not go through
			// onTextChanged and native code.
			editText.setText(text);
			editText.addTextChangedListener(this);
			editText.setEnabled(true);
			editText.requestFocus();
			editText.setSelection(editText.getText().length());
			submitted = false;
			// Native code hears of the start only while the activity still has a text input dialog
			// registered.
			if (activityRef != null && activityRef.textInputDialog != null)
			{
				FeralGameActivityInterface.nativeTextInputStarted();
			}
		}
	}

	@Override
	public final void onStop()
	{
		super.onStop();
		if (getDialog() != null)
		{
			dismissAllowingStateLoss();
		}
	}

	@Override
	public final void onDismiss(final DialogInterface dialogInterface)
	{
		super.onDismiss(dialogInterface);
		if (activityRef != null)
		{
			final BaseGameActivity activity = activityRef;
			// The slot is cleared only if it still refers to this dialog's listener, so a newer
			// dialog is left in place.
			if (host == activity.textInputDialog)
			{
				activity.textInputDialog = null;
			}
			// The third argument is true when host.first is a LiveTextInputDialog, and only when
			// it is false is an overlay update also sent.
			FeralGameActivityInterface.nativeTextInputComplete(submitted,
			                                                   text,
			                                                   (((DialogCallbacks) host.first) instanceof LiveTextInputDialog));
			if (!(((DialogCallbacks) host.first) instanceof LiveTextInputDialog))
			{
				FeralGameActivityInterface.nativeOverlayUpdated(false);
			}
		}
		// Reset after reporting, so the next session starts unsubmitted.
		submitted = false;
		final BaseGameActivity baseGameActivity = (BaseGameActivity) getActivity();
		if (baseGameActivity != null)
		{
			baseGameActivity.addDialogFocus(false);
		}
		// A touch held while the dialog was up is sent once as a cancel, then released.
		if (pendingTouch != null)
		{
			pendingTouch.setAction(MotionEvent.ACTION_CANCEL);
			FeralLiveTextInputInterface.nativeOnTouchEvent(pendingTouch);
			pendingTouch = null;
		}
	}

	@Override
	public final void setText(final String newText, final BaseGameActivity baseGameActivity)
	{
		String value = newText;
		if (value == null)
		{
			value = "";
		}
		text = value;
		// Before the view exists only text is stored, and onStart applies it later. Otherwise a
		// QueuedRequest of kind 22 writes the field on the UI thread.
		if (editText != null)
		{
			final QueuedRequest queuedRequest = new QueuedRequest(22);
			queuedRequest.target = this;
			queuedRequest.value = value;
			// The fence publishes target and value before the request is handed to the UI thread.
			VarHandle.storeStoreFence();
			baseGameActivity.runOnUiThread(queuedRequest);
		}
	}

	@Override
	public final void updateSelection(final int start, final int end, final BaseGameActivity baseGameActivity)
	{
		if (editText != null)
		{
			// start and end go to a DeferredViewTask of kind 1 run on the UI thread; nothing
			// happens before the view exists.
			final DeferredViewTask selectionTask = new DeferredViewTask(1);
			selectionTask.target = this;
			selectionTask.first = start;
			selectionTask.second = end;
			VarHandle.storeStoreFence();
			baseGameActivity.runOnUiThread(selectionTask);
		}
	}

	/**
	 * Read in onStart, so a change made after the dialog has started takes effect only when it
	 * starts again.
	 */
	@Override
	public final void setMaxLength(final int maxLength)
	{
		this.maxLength = maxLength;
	}

	@Override
	public final void setCapitalize(final boolean capitalize)
	{
		this.capitalize = capitalize;
	}

	/**
	 * Read in onCreateView, which calls isEmpty on it, so it must be set, to an empty string if
	 * need be, before the view is created.
	 */
	@Override
	public final void setAutofillHint(final String autofillHint)
	{
		this.autofillHint = autofillHint;
	}

	@Override
	public final void setInputType(final int inputType)
	{
		this.inputType = inputType;
	}

	@Override
	public final void setLocales(final LocaleList locales)
	{
		this.locales = locales;
	}

	@Override
	public final void setListener(final PairHolder listener)
	{
		host = listener;
	}

	@Override
	public final View onCreateView(final LayoutInflater layoutInflater,
	                               final ViewGroup viewGroup,
	                               final Bundle bundle)
	{
		final View view = layoutInflater.inflate(R.layout.fragment_feral_text_live_input, viewGroup, false);
		editText = view.findViewById(R.id.editText);
		editText.setShowSoftInputOnFocus(true);
		editText.setImeHintLocales(locales);
		editText.setOnEditorActionListener(this);
		// An empty hint leaves the layout's autofill settings as they are.
		if (!autofillHint.isEmpty())
		{
			editText.setAutofillHints(autofillHint);
			editText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
		}
		return view;
	}

	@Override
	public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent)
	{
		if (!multiline)
		{
			// An unspecified action submits only when enterSubmits is set and a key event came with
			// it. Multiline input never submits here.
			if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && (!enterSubmits || keyEvent == null))
			{
				return false;
			}
			// Other actions, and an unspecified action with a key event when enterSubmits is set,
			// mark the input submitted, send enter to native code and dismiss. false is returned
			// either way, so the event is not consumed.
			submitted = true;
			// Throws NullPointerException when activityRef is null, so this path needs it set.
			activityRef.getClass();
			FeralGameActivityInterface.nativeDispatchEnterEvent();
			dismiss();
		}
		return false;
	}

	@Override
	public final void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count)
	{
		if (activityRef != null)
		{
			final String text = this.text;
			activityRef.getClass();
			// Native code gets the previous text, the new field content and the change range, and
			// returns the text to keep. For example, typing one character at the end of "abc"
			// gives start 3, before 0 and count 1.
			this.text = FeralGameActivityInterface.nativeTextInputUpdate(text.toString(), charSequence.toString(), start, before, count);
		}
		else
		{
			text = charSequence.toString();
		}
		if (text == null)
		{
			this.text = "";
		}
	}

	@Override
	public final void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) { }

	@Override
	public final void afterTextChanged(final Editable editable)
	{
		// In multiline mode a trailing newline clears the stored text, so the field is emptied
		// just below.
		if (editable.length() > 0 && multiline && editable.charAt(editable.length() - 1) == '\n')
		{
			text = "";
		}
		if (!text.contentEquals(editable.toString()))
		{
			// The watcher is removed during the rewrite so that setText does not feed the
			// correction back through onTextChanged.
			editText.removeTextChangedListener(this);
			editText.setText(text);
			editText.setSelection(editText.getText().length());
			editText.addTextChangedListener(this);
		}
	}
}
