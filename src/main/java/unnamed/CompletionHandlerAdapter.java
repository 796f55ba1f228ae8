/*
 * Runs one of three completion actions chosen by kind, each acting on the object in target, which
 * must be set before invoke. Kind 0 passes the first argument, a Throwable, to a
 * ThrowableCallback. Kind 1 clears a CoroutineMutex's owner and unlocks it. Any other kind
 * releases a PermitPool permit. Every path returns Unit.
 */
package unnamed;

public final class CompletionHandlerAdapter implements Function3 {

    /**
     * Fixed at construction; selects the branch in invoke.
     */
    public final int kind;

    /**
     * Cast to a different type in each branch, so it must match kind or invoke throws
     * ClassCastException.
     */
    public Object target;

    public CompletionHandlerAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        Object obj4 = this.target;
        switch (kind) {
            case 0:
                Throwable th = (Throwable) obj;
                CoroutineScope coroutineScope = (CoroutineScope) obj3;
                ((ThrowableCallback) obj4).invoke(th);
                break;
            case 1:
                // Only target is used here; the Throwable, Unit and scope arguments are cast but
                // ignored.
                CoroutineMutex mutex = (CoroutineMutex) obj4;
                Throwable th2 = (Throwable) obj;
                Unit unit2 = (Unit) obj2;
                CoroutineScope coroutineScope2 = (CoroutineScope) obj3;
                CoroutineMutex.ownerUpdater.set(mutex, null);
                mutex.unlock(null);
                break;
            default:
                PermitPool permitPool = (PermitPool) obj4;
                Throwable th4 = (Throwable) obj;
                Unit unit3 = (Unit) obj2;
                CoroutineScope coroutineScope3 = (CoroutineScope) obj3;
                permitPool.release();
                break;
        }
        return unit;
    }
}
