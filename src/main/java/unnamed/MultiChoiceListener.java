package unnamed;

import android.content.DialogInterface;

import java.util.HashSet;

public final class MultiChoiceListener implements
    DialogInterface.OnMultiChoiceClickListener {

    public MultiSelectDialog owner;

    @Override
    public final void onClick(DialogInterface dialog, int which,
        boolean isChecked) {
        HashSet newValues = this.owner.newValues;
        boolean changed = this.owner.preferenceChanged;
        // preferenceChanged is OR-ed with the add or remove result. It turns true only when the
        // set really changes, and then stays true.
        if (isChecked) {
            this.owner.preferenceChanged = changed | newValues.add(
                this.owner.entryValues[which].toString());
        } else {
            this.owner.preferenceChanged = changed | newValues.remove(
                this.owner.entryValues[which].toString());
        }
    }
}
