package unnamed;

/**
 * One handler class for three cases picked by kind. target must hold the type that kind casts to,
 * or the cast fails.
 */
public final class CompletionHandlerAdapter implements Function3 {

    public final int kind;

    public Object target;

    public CompletionHandlerAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object cause, Object value, Object scope) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        Object target = this.target;
        switch (kind) {
            // Kind 0 passes the throwable on to a ThrowableCallback target.
            case 0:
                Throwable throwable = (Throwable) cause;
                CoroutineScope coroutineScope = (CoroutineScope) scope;
                ((ThrowableCallback) target).invoke(throwable);
                break;
            case 1:
                CoroutineMutex mutex = (CoroutineMutex) target;
                Throwable unlockCause = (Throwable) cause;
                Unit unlockValue = (Unit) value;
                CoroutineScope unlockScope = (CoroutineScope) scope;
                // The owner field is cleared first, then the lock is released without naming an
                // owner.
                CoroutineMutex.ownerUpdater.set(mutex, null);
                mutex.unlock(null);
                break;
            // Any kind other than 0 or 1 releases the PermitPool target.
            default:
                PermitPool permitPool = (PermitPool) target;
                Throwable releaseCause = (Throwable) cause;
                Unit releaseValue = (Unit) value;
                CoroutineScope releaseScope = (CoroutineScope) scope;
                permitPool.release();
                break;
        }
        return unit;
    }
}
