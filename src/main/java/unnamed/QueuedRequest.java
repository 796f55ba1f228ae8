/*
 * Runs one of several small UI or billing jobs; the fields that kind needs must be set before
 * posting. Kinds 19, 20 and 21 read owner and payload, and kind 22 reads target and value. Any
 * other kind does nothing.
 */
package unnamed;

import android.content.res.Resources;
import android.widget.EditText;

import com.android.billingclient.api.BillingResult;
import com.belrebex.saintsrow3_android.R;

import java.util.Collections;

/**
 * kind picks the request; owner and payload, or target and value, are read according to kind.
 */
public final class QueuedRequest implements Runnable {
    public final int kind;
    public Object owner;
    public Object payload;
    public Object target;
    public String value;

    public QueuedRequest(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Asks whether to clear the user data. Button 1 (yes, command 1) and button 2 (no,
            // command 2) both go to the payload handler, which resumes startup.
            case 19: {
                // owner must be a BaseGameActivity here. The strings come from its resources, so
                // they follow the current configuration's locale.
                BaseGameActivity activity = (BaseGameActivity) this.owner;
                Resources resources = activity.getResources();
                ComponentDialog.showTwoButtonDialog(activity, (ActionHandler) this.payload,
                        resources.getString(R.string.GenericUI_ClearUserDataQuestion),
                        resources.getString(R.string.GenericUI_ClearUserDataExplanation),
                        resources.getString(R.string.GenericUI_Yes),
                        resources.getString(R.string.GenericUI_No));
                return;
            }
            // A purchase of a product the store does not know fails at once: item unavailable.
            case 20: {
                GoogleBillingManager manager = (GoogleBillingManager) this.owner;
                // Code 4 goes through mapResponseCode, so native code sees the same codes it gets
                // for a store answer. payload is the product id.
                manager.notifyPurchaseCompleted(GoogleBillingManager.mapResponseCode(manager, 4), (String) this.payload);
                return;
            }
            // A purchase the store holds although its flow never reported it is processed as
            // restored.
            case 21: {
                // An OK result is built here because no store answer came with this purchase. The
                // single payload is wrapped as a one-element list.
                GoogleBillingManager.processPurchases((GoogleBillingManager) this.owner, new BillingResult(0, ""),
                        Collections.singletonList(this.payload), true);
                return;
            }
            // Puts the text native code chose into the live text field, with the cursor at the
            // end. The dialog's watcher is detached meanwhile, so the change is not reported back.
            case 22: {
                LiveTextInputDialog dialog = (LiveTextInputDialog) this.target;
                EditText editText = dialog.editText;
                editText.removeTextChangedListener(dialog);
                editText.setText(this.value);
                // The length is read after setText, so it matches the new text. A null or empty
                // value puts the cursor at 0.
                editText.setSelection(editText.getText().length());
                editText.addTextChangedListener(dialog);
                return;
            }
        }
    }
}
