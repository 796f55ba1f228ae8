/*
 * Builds and updates a grid of labeled switch rows inside a common dialog. createView inflates the
 * layout, picks the column mode and attaches a SwitchListAdapter tied to this component and the
 * dialog. The setters keep mValues, mIsDisabled and mLabels in step with the visible rows, reached
 * through the SwitchRow tags of gridView children. Before createView, gridView is null, so the
 * setters update only the arrays.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrebex.framework.layoutComponents.StaticGridView;
import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;
import com.belrebex.saintsrow3_android.R;
import com.google.androidgamesdk.GameActivity;

import java.lang.invoke.VarHandle;
import java.util.Arrays;

public final class SwitchListComponent extends FeralCommonDialogInterface.ComponentCheckboxes
{
	public StaticGridView gridView;

	@Override
	public View createView(
		LayoutInflater inflater,
		ViewGroup container, 
		ComponentDialog dialog, 
		GameActivity activity, 
		boolean external)
	{
		View view = null;

		// With null or empty labels nothing is inflated: mDialog is still set, but mView and the
		// returned view are null.
		if (mLabels != null 
			&& mLabels.length > 0)
		{
			if (!mForceSingleColumn)
			{
				// A single column is used when no switch has an ID.
				int hasEmptyIDs = 1;
				for (int i = 0; i < mLabels.length; ++i) 
				{
					String id = mIDs[i];
					boolean empty = (id == null || id.isEmpty());
					// The AND keeps 1 only while every ID is null or empty, so {"", null} leaves 1
					// and {"", "a"} gives 0. mIDs must be at least as long as mLabels.
					hasEmptyIDs &= (empty ? 1 : 0);
				}
				if (hasEmptyIDs != 0) 
				{
					mForceSingleColumn = true;
				}
			}
			view = inflater.inflate(R.layout.alert_switches, container, false);
			gridView = view.findViewById(R.id.gridSwitches);
			if (mForceSingleColumn)
			{
				gridView.setNumColumns(1);
			}
			SwitchListAdapter adapter = new SwitchListAdapter();
			adapter.inflater = inflater;
			adapter.owner = this;
			adapter.component = dialog;
			adapter.callbackOwner = null;
			VarHandle.storeStoreFence();
			// The adapter gets this component as callbackOwner only when mOnChangedCallbackID is
			// nonzero; otherwise callbackOwner stays null.
			if (mOnChangedCallbackID != 0)
			{
				adapter.callbackOwner = this;
			}
			gridView.setFocusable(false);
			gridView.setAdapter(adapter);
		}

		mDialog = dialog;
		mView = view;

		return mView;
	}

	@Override
	public Object getReturnValue()
	{
		return mValues;
	}

	@Override
	public void setChecked(int index, boolean checked) 
	{
		// An index past mValues is not stored, but it is still used to look up a row view.
		if (index < mValues.length) 
		{
			mValues[index] = checked;
		}
		if (gridView != null)
		{
			View child = gridView.getChildAt(index);
			if (child != null 
				&& child.getTag() instanceof SwitchRow 
				&& ((SwitchRow) child.getTag()).switchView != null) 
			{
				((SwitchRow) child.getTag()).switchView.setChecked(checked);
			}
		}
	}

	@Override
	public void setEnabled(int index, boolean enable)
	{
		if (!enable)
		{
			// mIsDisabled is allocated on the first disable, sized to mLabels. It is grown to that
			// length when an index lies beyond it. Enabling never allocates it.
			if (mIsDisabled == null)
			{
				mIsDisabled = new boolean[mLabels.length];
			}
			else if (index >= mIsDisabled.length)
			{
				mIsDisabled = Arrays.copyOf(mIsDisabled, mLabels.length);
			}
		}
		if (mIsDisabled != null
			&& index < mIsDisabled.length)
		{
			mIsDisabled[index] = !enable;
		}
		if (gridView != null)
		{
			View child = gridView.getChildAt(index);
			if (child != null 
				&& child.getTag() instanceof SwitchRow) 
			{
				SwitchRow row = (SwitchRow) child.getTag();
				// A row without a switch falls back to enabling or disabling its label.
				if (row.switchView != null)
				{
					row.switchView.setEnabled(enable);
				} 
				else if (row.labelView != null)
				{
					row.labelView.setEnabled(enable);
				}
			}
		}
	}

	@Override
	public void setLabel(int index, String label)
	{
		if (index < mLabels.length)
		{
			mLabels[index] = label;
			if (gridView != null) 
			{
				View child = gridView.getChildAt(index);
				if (child != null 
					&& child.getTag() instanceof SwitchRow) 
				{
					SwitchRow row = (SwitchRow) child.getTag();
					if (row.switchView != null) 
					{
						row.switchView.setText(label);
						row.switchView.requestLayout();
					} 
					else if (row.labelView != null)
					{
						row.labelView.setText(label);
						row.labelView.requestLayout();
					}

					((SwitchListAdapter) gridView.getAdapter()).notifyDataSetChanged();
				}
			}
		}
	}
}
