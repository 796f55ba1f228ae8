package unnamed;

/**
 * The interface variables the game activity creates in onCreate.
 */
public class GameInterfaceVariables extends InterfaceVariables
{
}
