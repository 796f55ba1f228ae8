/*
 * Reads one record from FlatBuffers-style tables held in a ByteBuffer. acquireTable finds element
 * `offset` of a vector in the holder's root table and resolves its vtable into a per-thread
 * TableRef. getGlyphId and toString then read that record's fields through it. The TableRef is
 * reused, so each acquireTable call on a thread overwrites what the previous call on that thread
 * returned.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class FontCmap
{
    /**
     * Holds one TableRef per thread, reused across reads so that no object is allocated per
     * lookup.
     */
    public static final ThreadLocal threadLocalBuffer;
    public int offset;
    public TableHolder tableHolder;
    public volatile int version;

    static {
        threadLocalBuffer = new ThreadLocal();
    }

    public final int getGlyphId(final int n) {
        final BufferTable bufferTable = this.acquireTable();
        // Field slot 16 holds an int vector; an offset of 0 means the field is absent, and 0 is
        // returned.
        final int glyphs = bufferTable.getOffset(16);
        if (glyphs != 0) {
            final ByteBuffer buffer = (ByteBuffer) bufferTable.buffer;
            final int vectorStart = glyphs + bufferTable.position;
            // vectorStart holds a relative offset to the vector, whose first int is its length, so
            // element n lies 4 + n*4 bytes past it. For example, vectorStart 100 holding 20 puts
            // the length at 120 and element 2 at 132. n must be below that length.
            return buffer.getInt(n * 4 + (buffer.getInt(vectorStart) + vectorStart + 4));
        }
        return 0;
    }

    public final TableRef acquireTable() {
        final ThreadLocal threadLocalTableRef = FontCmap.threadLocalBuffer;
        TableRef value;
        if ((value = (TableRef)threadLocalTableRef.get()) == null) {
            value = new TableRef();
            threadLocalTableRef.set((Object)value);
        }
        final BufferTable table = (Table) this.tableHolder.table;
        // Slot 6 of the root table holds the vector of records. If it is absent, the thread's
        // TableRef is returned unchanged from its previous use.
        final int offset = table.getOffset(6);
        if (offset != 0) {
            final int n = offset + table.position;
            // Element `offset` of that vector is an int holding a relative offset; adding the
            // slot's position gives n2, the record's start.
            final int offset2 = this.offset * 4 + (((ByteBuffer)table.buffer).getInt(n) + n + 4);
            final int n2 = ((ByteBuffer)table.buffer).getInt(offset2) + offset2;
            final ByteBuffer buffer = (ByteBuffer)table.buffer;
            value.buffer = buffer;
            if (buffer != null) {
                value.position = n2;
                // The record's first int is the signed distance back to its vtable, and the
                // vtable's first short is its size.
                value.vtable = n2 - buffer.getInt(n2);
                value.vtableSize = ((ByteBuffer)value.buffer).getShort(value.vtable);
                return value;
            }
            value.position = 0;
            value.vtable = 0;
            value.vtableSize = 0;
        }
        return value;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", id:");
        final BufferTable bufferTable = this.acquireTable();
        int n = 0;
        // Slot 4 holds an int id, printed in hex, or 0 when absent.
        final int offset = bufferTable.getOffset(4);
        int int1 = 0;
        if (offset != 0) {
            int1 = ((ByteBuffer)bufferTable.buffer).getInt(offset + bufferTable.position);
        }
        sb.append(Integer.toHexString(int1));
        sb.append(", codepoints:");
        final BufferTable bufferTable2 = this.acquireTable();
        final int offset2 = bufferTable2.getOffset(16);
        int int2 = 0;
        if (offset2 != 0) {
            // Reads the length of the slot-16 vector to bound the loop below, so getGlyphId never
            // reads past the end.
            int2 = ((ByteBuffer)bufferTable2.buffer).getInt(((ByteBuffer)bufferTable2.buffer).getInt(offset2 + bufferTable2.position) + (offset2 + bufferTable2.position));
        }
        while (n < int2) {
            sb.append(Integer.toHexString(this.getGlyphId(n)));
            sb.append(" ");
            ++n;
        }
        return sb.toString();
    }
}
