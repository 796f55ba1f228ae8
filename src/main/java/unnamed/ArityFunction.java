package unnamed;

/** Function interface that also exposes its expected argument count. */
public interface ArityFunction extends FunctionBase {
    /**
     * Returns the number of required arguments for this function.
     *
     * @return argument count.
     */
    int getArity();
}
