/*
 * ActionHandler for a dialog's button presses, where op carries the pressed button. Any op other
 * than 1 or 2 does nothing, and the handler returns false in every case.
 */
package unnamed;

/**
 * Dialog buttons chosen by kind. Kind 1 answers ShowErrorDialogTask's dialog: Quit (button 1)
 * ends the activity, Retry (button 2) asks for age verification again.
 */
public final class DialogHandle implements ActionHandler
{
    public final int kind;
    public SaintsRowCloudActivity activity;

    public DialogHandle(int kind)
    {
        this.kind = kind;
    }

    @Override
    public boolean handle(ComponentDialog dialog, int op, int id, Object[] payload)
    {
        if (op == 1)
        {
            // finish only asks the activity to end; handle still returns normally afterwards.
            this.activity.finish();
        }
        else if (op == 2)
        {
            this.activity.doAgeVerification();
        }
        return false;
    }
}
