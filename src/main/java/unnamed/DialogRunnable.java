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
		BaseGameActivity owner = this.owner;
		int dialogId = this.dialogId;
		String title = this.title;
		String message = this.message;
		String[] labels = this.labels;
		int[] codes = this.codes;
		FeralCommonDialogInterface.Component[] components = this.components;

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
