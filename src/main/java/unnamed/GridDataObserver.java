/*
 * Observer that lays out a StaticGridView again when its adapter data changes.
 */
package unnamed;

import android.database.DataSetObserver;

import com.belrebex.framework.layoutComponents.StaticGridView;

/**
 * kind selects what a data change does; only kind 1 is used: the grid is laid out again, so it
 * measures its new content.
 */
public final class GridDataObserver extends DataSetObserver
{
	public final StaticGridView grid;
	public final int kind;

	public GridDataObserver(StaticGridView grid, int kind)
	{
		this.grid = grid;
		this.kind = kind;
	}

	@Override
	public final void onChanged()
	{
		// Any kind other than 1 ignores the change.
		switch (kind)
		{
			case 1:
				grid.requestLayout();
				return;
		}
	}
}
