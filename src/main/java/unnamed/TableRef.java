package unnamed;

/**
 * One emoji entry of the metadata flatbuffer, pointed at the entry the caller asks for.
 */
public final class TableRef extends BufferTable
{
}
