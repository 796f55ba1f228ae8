package unnamed;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarRunnable implements Runnable
{
	public final int mode;
	public Toolbar toolbar;

	public ToolbarRunnable(int mode)
	{
		this.mode = mode;
	}

	@Override
	public final void run()
	{
		// Mode 0 collapses the expanded action view, if there is one; every other mode shows the
		// overflow menu.
		switch (this.mode)
		{
			case 0:
				toolbar.collapseActionView();
				return;
			case 1:
			default:
				toolbar.showOverflowMenu();
		}
	}
}
