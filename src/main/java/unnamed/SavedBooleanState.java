/*
 * Saved view state that carries one boolean on top of the parent state. The parcel constructor
 * reads the superclass data and then one int, and writeToParcel writes them in the same order, so
 * the two must stay in step.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

public final class SavedBooleanState extends ParcelSavedState {
    public static final Parcelable.Creator<SavedBooleanState> CREATOR = new SavedStateCreator(20);
    public boolean checked;

    public SavedBooleanState(Parcel parcel) {
        super(parcel, 0);
        // Any stored int other than 1 reads back as false.
        this.checked = parcel.readInt() == 1;
    }

    @Override // android.view.AbsSavedState, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.checked ? 1 : 0);
    }

    public SavedBooleanState() {
        // Fresh state built from EMPTY_STATE, with checked left false.
        super(AbsSavedState.EMPTY_STATE);
    }
}
