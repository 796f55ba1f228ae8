package unnamed;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

/**
 * Passes every call to delegate, which must be non-null, except that backspace and forward-delete
 * first go to EditableDeleter.
 */
public final class DelegatingKeyListener implements KeyListener
{
    public KeyListener delegate;

    @Override // android.text.method.KeyListener
    public final void clearMetaKeyState(View view, Editable editable, int i) {
        this.delegate.clearMetaKeyState(view, editable, i);
    }

    @Override // android.text.method.KeyListener
    public final int getInputType() {
        return this.delegate.getInputType();
    }

    @Override // android.text.method.KeyListener
    public final boolean onKeyDown(View view, Editable editable, int i, KeyEvent keyEvent) {
        boolean handled;
        // 67 is KEYCODE_DEL, 112 is KEYCODE_FORWARD_DEL
        switch (i) {
            case 67:
                handled = EditableDeleter.handleDelete(editable, keyEvent, false);
                break;
            case 112:
                handled = EditableDeleter.handleDelete(editable, keyEvent, true);
                break;
            default:
                handled = false;
                break;
        }
        if (handled) {
            // This clears one-shot meta states after a delete that was handled here, as a normal
            // keypress would.
            MetaKeyKeyListener.adjustMetaAfterKeypress(editable);
            return true;
        }
        // Deletes that were not handled, and all other keys, fall through to the delegate.
        if (this.delegate.onKeyDown(view, editable, i, keyEvent)) {
            return true;
        }
        return false;
    }

    @Override // android.text.method.KeyListener
    public final boolean onKeyOther(View view, Editable editable, KeyEvent keyEvent) {
        return this.delegate.onKeyOther(view, editable, keyEvent);
    }

    @Override // android.text.method.KeyListener
    public final boolean onKeyUp(View view, Editable editable, int i, KeyEvent keyEvent) {
        return this.delegate.onKeyUp(view, editable, i, keyEvent);
    }
}
