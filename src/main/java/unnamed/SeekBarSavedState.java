/*
 * State that survives recreation through a Parcel. writeToParcel writes the super state and then
 * value, and the Parcel constructor reads them back in the same order, so the two must change
 * together.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import androidx.preference.Preference;

/**
 * Saved state of a non-persistent SeekBarPreference: only its value.
 */
public class SeekBarSavedState extends Preference.BaseSavedState
{
    /**
     * The platform looks up CREATOR by this name to rebuild the state from a parcel.
     */
    public static final Parcelable.Creator<SeekBarSavedState> CREATOR = new Parcelable.Creator<SeekBarSavedState>()
    {
        @Override
        public SeekBarSavedState createFromParcel(Parcel source)
        {
            return new SeekBarSavedState(source);
        }

        @Override
        public SeekBarSavedState[] newArray(int size)
        {
            return new SeekBarSavedState[size];
        }
    };

    /**
     * Stays 0 after the empty constructor until the preference sets it.
     */
    public float value;

    public SeekBarSavedState()
    {
        // A Preference keeps no state of its own, so the empty state stands for the super state.
        super(AbsSavedState.EMPTY_STATE);
    }

    public SeekBarSavedState(Parcel source)
    {
        super(source);
        value = source.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeFloat(value);
    }
}
