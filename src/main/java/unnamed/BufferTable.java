package unnamed;

import java.nio.ByteBuffer;

/**
 * A table of the emoji metadata flatbuffer: position is where the table starts in buffer, and
 * vtable/vtableSize locate its field offsets.
 */
public class BufferTable
{
    public Object buffer;
    public int position;
    public int vtable;
    public int vtableSize;

    /**
     * The offset of the field whose vtable slot is at fieldOffset, relative to position, or 0 when
     * the table does not have the field.
     */
    public final int getOffset(int fieldOffset)
    {
        if (fieldOffset < vtableSize)
        {
            return ((ByteBuffer) buffer).getShort(vtable + fieldOffset);
        }
        return 0;
    }
}
