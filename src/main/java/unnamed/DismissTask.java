package unnamed;

public final class DismissTask implements Runnable
{
    public ComponentDialog owner;
    public int token;
    public int flags;
    public Object[] args;

    @Override
    public final void run() {
        // A handler returning true keeps the dialog open; dismissing is cleared either way.
        if (!owner.listener.handle(owner, token, flags, args)) {
            owner.dismiss();
        }
        owner.dismissing = false;
    }
}
