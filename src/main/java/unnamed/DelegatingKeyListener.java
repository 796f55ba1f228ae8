/*
 * Wraps another KeyListener and handles only key-down events for Delete and Forward Delete itself,
 * through EditableDeleter.handleDelete. Every other callback, and any delete the helper declines,
 * goes to the delegate. The delegate field must be set before the listener is used, since each
 * method dereferences it.
 */
package unnamed;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

public final class DelegatingKeyListener implements KeyListener
{
    public KeyListener delegate;

    @Override
    public final void clearMetaKeyState(View view, Editable editable, int states) {
        this.delegate.clearMetaKeyState(view, editable, states);
    }

    @Override
    public final int getInputType() {
        return this.delegate.getInputType();
    }

    @Override
    public final boolean onKeyDown(View view, Editable editable, int keyCode, KeyEvent keyEvent) {
        // handleDelete gets false for KEYCODE_DEL and true for KEYCODE_FORWARD_DEL; other key
        // codes skip the helper and reach the delegate directly.
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                handled = EditableDeleter.handleDelete(editable, keyEvent, false);
                break;
            case KeyEvent.KEYCODE_FORWARD_DEL:
                handled = EditableDeleter.handleDelete(editable, keyEvent, true);
                break;
            default:
                handled = false;
                break;
        }
        // A delete consumed here never reaches the delegate, so the meta-key state is adjusted
        // here to finish the keypress.
        if (handled) {
            MetaKeyKeyListener.adjustMetaAfterKeypress(editable);
            return true;
        }
        if (this.delegate.onKeyDown(view, editable, keyCode, keyEvent)) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean onKeyOther(View view, Editable editable, KeyEvent keyEvent) {
        return this.delegate.onKeyOther(view, editable, keyEvent);
    }

    @Override
    public final boolean onKeyUp(View view, Editable editable, int keyCode, KeyEvent keyEvent) {
        return this.delegate.onKeyUp(view, editable, keyCode, keyEvent);
    }
}
