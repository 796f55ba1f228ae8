package unnamed;

public final class DismissTask implements Runnable
{
    public ComponentDialog owner;
    public int token;
    public int flags;
    public Object[] args;

    @Override
    public final void run() {
        final ComponentDialog owner = this.owner;
        final int token = this.token;
        final int flags = this.flags;
        final Object[] args = this.args;
        // A handler returning true keeps the dialog open; dismissing is cleared either way.
        if (!owner.listener.handle(owner, token, flags, args)) {
            owner.dismiss();
        }
        owner.dismissing = false;
    }
}
