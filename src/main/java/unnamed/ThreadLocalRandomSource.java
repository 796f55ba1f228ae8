/*
 * Supplies a Random taken from a RandomThreadLocal that each instance creates once.
 */
package unnamed;

import java.util.Random;

public final class ThreadLocalRandomSource extends RandomWrapper
{
    public final RandomThreadLocal randomHolder = new RandomThreadLocal();

    @Override
    public final Random random() {
        return (Random) this.randomHolder.get();
    }
}
