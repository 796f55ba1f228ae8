/*
 * Stored with setTag in getView and replaced on every bind, so it always holds the row's latest
 * views.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Views of one SwitchListAdapter row, kept in the row's tag: the switch of a row with an ID, or the
 * plain label of a row without one; the view not used is null.
 */
public final class SwitchRow
{
	public CompoundButton switchView;
	public TextView       labelView;
}
