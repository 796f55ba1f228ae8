package unnamed;

import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;

public final class DialogRunnable implements Runnable
{
	public BaseGameActivity owner;
	public int dialogId;
	public String title;
	public FeralCommonDialogInterface.Component[] components;
	public String message;
	public String[] labels;
	public int[] codes;

	@Override
	public final void run()
	{
		TabOverlayFragment overlay = owner.overlay;
		// An open overlay is closed before the dialog is created.
		if ((overlay != null) && overlay.overlayOpen)
		{
			overlay.animateOpen(false);
		}

		// Creation holds BaseGameActivity.DIALOG_LOCK, so it cannot interleave with other code
		// holding that lock; owner is passed in two argument positions.
		synchronized (BaseGameActivity.DIALOG_LOCK)
		{
			ComponentDialog.create(dialogId, owner, owner, title, "", message, labels, codes, components);
		}
	}
}
