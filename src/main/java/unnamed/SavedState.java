/*
 * Base for parcelable saved state that wraps a parent state, with EMPTY meaning no parent state.
 * The Parcelable constructor rejects null and turns EMPTY into null. The Parcel constructor turns
 * a null read back into EMPTY, so its superState is never null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SavedState implements Parcelable {
    public Parcelable superState;

    public SavedState(Parcelable superState){
        if (superState == null) {
            ErrorThrower.throwIllegalArgument("superState must not be null");
            throw null;
        }
        if (superState == EMPTY) {
            superState = null;
        }
        this.superState = superState;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // superState is written as it stands, null included.
        out.writeParcelable(this.superState, flags);
    }


    public SavedState(Parcel source, ClassLoader loader) {
        Parcelable superState = source.readParcelable(loader);
        if (superState == null) {
            superState = EMPTY;
        }
        this.superState = superState;
    }

    public SavedState() {
    }

    public static final d EMPTY;

    public static final Parcelable.Creator<SavedState> CREATOR;

    static {
        d empty = new d();
        empty.superState = null;
        EMPTY = empty;
        CREATOR = new e(0);
    }
}
