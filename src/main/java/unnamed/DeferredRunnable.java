package unnamed;

import com.belrebex.saintsrow3_android.R;

import java.lang.invoke.VarHandle;
import java.util.concurrent.ExecutorService;

/**
 * Kind 0 runs a cloud startup step; any other kind shows or hides an overlay. The type of target
 * follows kind.
 */
public final class DeferredRunnable implements Runnable
{
    public boolean flag;
    public Object target;

    public final int kind;

    public DeferredRunnable(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
            case 0:

                final SaintsRowCloudActivity cloudActivity = (SaintsRowCloudActivity) target;
                boolean flag = this.flag;
                // Cleared first so startup advances below unless the progress dialog is shown.
                cloudActivity.progressDialogPending = false;
                if (cloudActivity.backupSync != null)
                {
                    if (flag)
                    {
                        cloudActivity.progressDialogPending = true;
                        // -1.0f requests an indeterminate bar.
                        cloudActivity.showProgressDialog(-1.0f, null, cloudActivity.getResources().getString(R.string.GenericUI_GoogleDriveSynchronising_Body), null, cloudActivity.getResources().getString(R.string.GenericUI_Cancel), 1);
                        final StartupStep r = new StartupStep(10);
                        r.activity = cloudActivity;
                        VarHandle.storeStoreFence();
                        cloudActivity.doWhenResumed(false, r);
                    }
                    final SyncManager backupSync = cloudActivity.backupSync;
                    final StartupStep r2 = new StartupStep(11);
                    r2.activity = cloudActivity;
                    VarHandle.storeStoreFence();
                    final DriveClientHolder billingClient = backupSync.billingClient;
                    // Step 11 runs on the sync client's executor whether or not the dialog was
                    // shown.
                    new DelayedExecutor((ExecutorService) billingClient.executor).execute(r2);
                }
                // While the dialog is pending, startup is not advanced here.
                if (!cloudActivity.progressDialogPending)
                {
                    cloudActivity.nextStartupStep();
                }
                return;
            default:

                final TabOverlayFragment fgSelectView = (TabOverlayFragment) target;
                boolean flag2 = this.flag;

                if (fgSelectView.started)
                {
                    if (flag2)
                    {
                        // Any running animation is cancelled before the overlay fades in from
                        // alpha 0.
                        fgSelectView.rootView.animate().cancel();
                        fgSelectView.showOverlay();
                        new OverlayShowAnimator(fgSelectView, 0.0f, fgSelectView.backgroundAlpha);
                        fgSelectView.overlayOpen = true;
                    }
                    else
                    {
                        new OverlayHideAnimator(fgSelectView);
                        fgSelectView.overlayOpen = false;
                    }
                }
                else if (!fgSelectView.dialogAdded)
                {
                    // Before start, the overlay is only marked open and shown, and only if the
                    // dialog is not yet added.
                    fgSelectView.overlayOpen = true;
                    fgSelectView.showIfNeeded();
                }
        }
    }

}
