/*
 * A Runnable whose kind picks one of two deferred UI steps, using target and flag, which are set
 * before it is posted. Kind 0 drives the cloud sync stage of startup. If the activity has a sync
 * manager, it may show a progress dialog and then schedules a sync step on the drive client's
 * executor, and it advances to the next startup step only when no dialog is pending. Any other
 * kind opens or closes a tab overlay: it animates when the fragment has started and otherwise asks
 * the fragment to show itself.
 */
package unnamed;

import com.belrebex.saintsrow3_android.R;

import java.lang.invoke.VarHandle;

public final class DeferredRunnable implements Runnable
{
    /**
     * For kind 0, whether to show the sync progress dialog; for other kinds, true opens the
     * overlay and false closes it.
     */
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
                // Cleared first so that, with no backupSync or with flag false, the check below
                // advances startup right away.
                cloudActivity.progressDialogPending = false;
                if (cloudActivity.backupSync != null)
                {
                    if (flag)
                    {
                        cloudActivity.progressDialogPending = true;
                        cloudActivity.showProgressDialog(-1.0f, null, cloudActivity.getResources().getString(R.string.GenericUI_GoogleDriveSynchronising_Body), null, cloudActivity.getResources().getString(R.string.GenericUI_Cancel), 1);
                        final StartupStep resumeStep = new StartupStep(10);
                        resumeStep.activity = cloudActivity;
                        VarHandle.storeStoreFence();
                        cloudActivity.doWhenResumed(false, resumeStep);
                    }
                    final SyncManager backupSync = cloudActivity.backupSync;
                    final StartupStep syncStep = new StartupStep(11);
                    syncStep.activity = cloudActivity;
                    VarHandle.storeStoreFence();
                    final DriveClientHolder driveClient = backupSync.driveClient;
                    // Step 11 runs on the drive client's executor whether or not the dialog was
                    // shown.
                    new DelayedExecutor(driveClient.executor).execute(syncStep);
                }
                if (!cloudActivity.progressDialogPending)
                {
                    cloudActivity.nextStartupStep();
                }
                return;
            default:

                final TabOverlayFragment overlay = (TabOverlayFragment) target;

                if (overlay.started)
                {
                    if (this.flag)
                    {
                        // Any running animation is cancelled before the show animator is created
                        // with 0 and backgroundAlpha.
                        overlay.rootView.animate().cancel();
                        overlay.showOverlay();
                        new OverlayShowAnimator(overlay, 0.0f, overlay.backgroundAlpha);
                        overlay.overlayOpen = true;
                    }
                    else
                    {
                        new OverlayHideAnimator(overlay);
                        overlay.overlayOpen = false;
                    }
                }
                else if (!overlay.dialogAdded)
                {
                    // Before the fragment has started, the overlay is only marked open and asked
                    // to show. If its dialog is already added, nothing changes, whatever flag
                    // says.
                    overlay.overlayOpen = true;
                    overlay.showIfNeeded();
                }
        }
    }

}
