/*
 * Dialog for live text input. Releasing the back key dismisses it. Other keys go to native code
 * and to the host's edit text. Every touch is stored on touchSink and sent to native code.
 */
package unnamed;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belrebex.nativeframework.FeralGameActivityInterface;
import com.belrebex.nativeframework.fragments.FeralLiveTextInputInterface;

public final class TouchDialog extends Dialog {
	
	public final LiveTextInputDialog host;
	public final LiveTextInputDialog touchSink;

    public TouchDialog(LiveTextInputDialog dialog, LiveTextInputDialog touchSink, androidx.fragment.app.FragmentActivity context) { 
		super(context);
		host = dialog; 
		this.touchSink = touchSink; 
	}


    public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK 
			&& event.getAction() == KeyEvent.ACTION_UP
		) { 
			dismiss(); 
			return true; 
		}
		else { 
			LiveTextInputDialog dialog = host;
			if (dialog.editText != null) { 
				boolean softKeyboard = (event.getFlags() & KeyEvent.FLAG_SOFT_KEYBOARD) != 0; 
				boolean numeric = event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9; 
				boolean backspace = event.getKeyCode() == KeyEvent.KEYCODE_DEL; 
				// Soft-keyboard digits and backspace are left to the text field alone.
				boolean nativeHandled = !((softKeyboard && numeric) || backspace); 
				
				// A hardware 5 goes to native code and to the edit text, while a soft-keyboard 5
				// or any backspace goes to the edit text only. Native forwarding also needs
				// activityRef to be set.
				if (dialog.activityRef != null
					&& nativeHandled
				) { 
					FeralGameActivityInterface.nativeDispatchTextInputKeyEvent(
						event.getKeyCode(),
						event.getAction(), 
						event.getMetaState());
				}
				return dialog.editText.dispatchKeyEvent(event);
			}
			// Without an edit text, Dialog's default key handling applies.
			return super.dispatchKeyEvent(event);
		}
	}

    public boolean dispatchTouchEvent(MotionEvent motionEvent) { 
		touchSink.pendingTouch = motionEvent; 
		FeralLiveTextInputInterface.nativeOnTouchEvent(motionEvent);
		// Returning true consumes every touch, so Dialog's own touch handling never runs.
		return true; 
	}
}
