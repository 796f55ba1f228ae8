package unnamed;

/**
 * The root table of the emoji metadata flatbuffer, the list of emoji entries.
 */
public final class Table extends BufferTable
{
}
