/*
 * Keeps a multi-select dialog's chosen values in step with checkbox clicks and records whether any
 * click changed that set.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.HashSet;

public final class MultiChoiceListener implements
    DialogInterface.OnMultiChoiceClickListener {

    public MultiSelectDialog owner;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i,
        boolean z) {
        HashSet hashSet = this.owner.newValues;
        boolean z2 = this.owner.preferenceChanged;
        if (z) {
            // add and remove return true only when membership changes, and the OR keeps an earlier
            // true, so the flag never resets here.
            this.owner.preferenceChanged = z2 | hashSet.add(
                this.owner.entryValues[i].toString());
        } else {
            this.owner.preferenceChanged = z2 | hashSet.remove(
                this.owner.entryValues[i].toString());
        }
    }
}
