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
		Toolbar toolbar = this.toolbar;
		// Mode 0 collapses the action view held by toolbar.P's menuItem, if there is one; every
		// other mode calls toolbar.m().
		switch (this.mode)
		{
			case 0:
				ToolbarMenuPresenter presenter = toolbar.P;
				ActionView actionView = (presenter == null) ? null : presenter.menuItem;
				if (actionView != null)
				{
					actionView.collapseActionView();
				}
				return;
			case 1:
			default:
				toolbar.m();
		}
	}
}
