/*
 * Abstract Runnable carrying a millisecond delay and an enabled flag, both mutable public fields.
 */
package unnamed;

public abstract class DelayedRunnable implements Runnable
{
    public long delayMillis;
    public boolean enabled;

    public DelayedRunnable(long delayMillis, boolean enabled) {
        this.delayMillis = delayMillis;
        this.enabled = enabled;
    }
}
