package unnamed;

/**
 * Read access to a store; no members of its own.
 */
public interface ReadableStore
{
}
