/*
 * Maps the owner's parallel arrays of labels, IDs, values, disabled flags and colours onto grid
 * rows. getCount follows mLabels; the other arrays may be null or shorter. A missing entry means
 * no ID, enabled, unchecked and colour -1. onCheckedChanged writes back into mValues, so later
 * getView calls show the toggled value.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;
import com.belrebex.saintsrow3_android.R;

/**
 * One row per label of owner. A row with a non-empty ID is a switch; a row without one is a plain
 * label, selectable when mTableItemsAllowSelection is set. A toggle stores the new value and, when
 * callbackOwner is set, reports it to native code.
 */
public final class SwitchListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener
{
	/**
	 * Index of the first row among the grid's children; rows start at child 0.
	 */
	public static int itemOffset = 0;

	public LayoutInflater      inflater;
	public SwitchListComponent owner;
	public ComponentDialog     component;
	/**
	 * When null, a toggle only updates mValues and native code is not told.
	 */
	public SwitchListComponent callbackOwner;

	@Override
	public final int getCount()
	{
		return owner.mLabels.length;
	}

	@Override
	public final Object getItem(int position)
	{
		return owner.mLabels[position];
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		if (row == null)
		{
			// Rows are recycled, so both branches below set both views rather than relying on the
			// inflated defaults.
			row = inflater.inflate(R.layout.alert_switch_row, parent, false);
		}
		CompoundButton switchView = row.findViewById(R.id.switchView);
		TextView labelView = row.findViewById(R.id.switchLabel);
		// A new holder on every call replaces the tag of a recycled row, so the tag always matches
		// what the row shows now.
		SwitchRow holder = new SwitchRow();

		String id = (owner.mIDs != null && position < owner.mIDs.length) ? owner.mIDs[position] : null;
		boolean enabled = !(owner.mIsDisabled != null && position < owner.mIsDisabled.length && owner.mIsDisabled[position]);
		long colour = (owner.mLabelColors != null && position < owner.mLabelColors.length) ? owner.mLabelColors[position] : -1L;

		if (id != null && !id.isEmpty())
		{
			// The listener is detached while the stored state is applied, so it is not reported.
			switchView.setOnCheckedChangeListener(null);
			switchView.setText(owner.mLabels[position]);
			switchView.setChecked(owner.mValues != null && position < owner.mValues.length && owner.mValues[position]);
			switchView.setEnabled(enabled);
			switchView.setVisibility(View.VISIBLE);
			switchView.setOnCheckedChangeListener(this);
			component.applyTextColor(switchView, colour);
			labelView.setVisibility(View.GONE);
			holder.switchView = switchView;
		}
		else
		{
			labelView.setText(owner.mLabels[position]);
			labelView.setEnabled(enabled);
			labelView.setTextIsSelectable(owner.mTableItemsAllowSelection);
			labelView.setVisibility(View.VISIBLE);
			component.applyTextColor(labelView, colour);
			// Detached on label rows as well, so a hidden switch left over from a recycled switch
			// row reports nothing.
			switchView.setOnCheckedChangeListener(null);
			switchView.setVisibility(View.GONE);
			holder.labelView = labelView;
		}
		row.setTag(holder);
		return row;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// The position comes from the grid, not from a stored index, so a recycled view reports
		// the row it now shows.
		int position = owner.gridView.getPositionForView(buttonView);
		if (owner.mValues != null && position < owner.mValues.length)
		{
			owner.mValues[position] = isChecked;
		}
		if (callbackOwner != null)
		{
			// mIDs is read without a bounds check. Only switch rows carry this listener, and a
			// switch row always has an ID at its position.
			FeralCommonDialogInterface.nativeCheckboxesChangedCallback(callbackOwner.mOnChangedCallbackID, owner.mIDs[position], isChecked);
		}
	}
}
