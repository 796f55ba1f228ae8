/*
 * Runnable that shows a two-button dialog on the activity, with title and message resolved from
 * resource IDs and a Quit button. The second button is Retry when retryFlag is nonzero and absent
 * when it is zero.
 */
package unnamed;

import com.belrebex.saintsrow3_android.R;

import java.lang.invoke.VarHandle;

public final class ShowErrorDialogTask implements Runnable
{
	public SaintsRowCloudActivity activity;
	public int titleResId;
	public int messageResId;
	public int retryFlag;
	
	public void run()
	{
		SaintsRowCloudActivity activity = this.activity;
		int titleResId = this.titleResId;
		int messageResId = this.messageResId;
		int retryFlag = this.retryFlag;

		DialogHandle dialog = new DialogHandle(1);
		dialog.activity = activity;
		// The fence orders the write of dialog.activity before dialog is handed on.
		VarHandle.storeStoreFence();

		ComponentDialog.showTwoButtonDialog(
			activity,
			dialog,
			activity.getResources().getString(titleResId),
			activity.getResources().getString(messageResId),
			activity.getResources().getString(R.string.GenericUI_MenuItemQuit),
			retryFlag == 0
				? null
				: activity.getResources().getString(R.string.GenericUI_Retry));
	}
}
