package unnamed;

import kotlin.Function;

/** Function interface that also exposes its expected argument count. */
public interface ArityFunction extends Function {
    /**
     * Returns the number of required arguments for this function.
     *
     * @return argument count.
     */
    int getArity();
}
