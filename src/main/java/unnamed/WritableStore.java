package unnamed;

/**
 * Write access to a store; no members of its own.
 */
public interface WritableStore
{
}
