/*
 * Runs one of three deferred jobs chosen by kind. It applies a typeface and style to a TextView,
 * delivers a result payload to a ComponentResultRegistry by request code, or dispatches an
 * intent-sender result that carries a SendIntentException.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.activity.result.ActivityResultRegistry;

/** Runnable that dispatches deferred work based on a stored kind. */
public final class TaskRunnable implements Runnable {
    /** Discriminates which block runs. */
    public final int kind;
    /** Result registry, or the typeface for kind 0. */
    public Object registry;
    /** Request code, or the typeface style for kind 0. */
    public int requestCode;
    /** Payload object captured from the caller. */
    public Object payload;

    public TaskRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((TextView) payload).setTypeface((Typeface) registry, requestCode);
                return;
            case 1: {
                ActivityResultRegistry destination = (ComponentResultRegistry) registry;
                int requestCode = this.requestCode;
                Object payload = ((CredentialHelper) this.payload).delegate;
                // A request code with no key in a is dropped without effect.
                String key = (String) destination.a.get(Integer.valueOf(requestCode));
                if (key != null) {
                    ResultEntry entry = (ResultEntry) destination.e.get(key);
                    // Without an entry or a callback, the key is removed from g and the payload is
                    // put into f under it. Otherwise the callback fires only if removing the key
                    // from d succeeds.
                    if (entry == null || entry.callback == null) {
                        destination.g.remove(key);
                        destination.f.put(key, payload);
                    } else {
                        if (destination.d.remove(key)) {
                            entry.callback.onActivityResult(payload);
                        }
                    }
                }
                return;
            }
            default: {
                final Intent sender = new Intent();
                sender.setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST");
                // The exception rides along as an extra, and the result is dispatched under the
                // stored request code with result code 0, which is Activity.RESULT_CANCELED.
                sender.putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) payload);
                ((ComponentResultRegistry) registry).dispatchResult(requestCode, 0, sender);
                return;
            }
        }
    }
}
