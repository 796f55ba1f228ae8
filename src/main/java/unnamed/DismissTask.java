/*
 * Offers a dialog button event to the owner's listener and dismisses the dialog only when the
 * listener returns false. It then clears the owner's dismissing flag in either case.
 */
package unnamed;

public final class DismissTask implements Runnable
{
    public ComponentDialog owner;
    public int buttonId;
    public int command;
    public Object[] values;

    @Override
    public final void run() {
        if (!owner.listener.handle(owner, buttonId, command, values)) {
            owner.dismiss();
        }
        owner.dismissing = false;
    }
}
