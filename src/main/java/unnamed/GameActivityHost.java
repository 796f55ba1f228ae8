package unnamed;

/**
 * The game activity as seen by the parts it hosts.
 */
public interface GameActivityHost
{
}
