package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for a single Bundle: writeToParcel writes extras and the parcel constructor
 * reads it back, with CREATOR producing instances.
 */
public final class ParcelableBundle implements Parcelable {

    public static final Parcelable.Creator<ParcelableBundle> CREATOR;
    static {
        CREATOR = new ParcelCreator(1);
    }
    public final Bundle extras;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(this.extras);
    }

    /**
     * The class loader is applied only when both it and the read bundle are non-null; otherwise
     * extras is left as read, possibly null.
     */
    public ParcelableBundle(Parcel parcel, ClassLoader classLoader) {
        this.extras = parcel.readBundle();
        if (classLoader != null) {
            Bundle bundle = this.extras;
            if (bundle != null) {
                bundle.setClassLoader(classLoader);
                return;
            }
        }

    }
}
