package unnamed;

import java.nio.ByteBuffer;

public final class FontCmap
{
    /**
     * Each thread reuses one TableRef, so a table returned by acquireTable is overwritten by that
     * thread's next call.
     */
    public static final ThreadLocal threadLocalBuffer;
    public int offset;
    public TableHolder tableHolder;
    public volatile int version;

    static {
        threadLocalBuffer = new ThreadLocal();
    }

    public final int getGlyphId(final int index) {
        final BufferTable bufferTable = this.acquireTable();
        // Field 16 holds a relative pointer to an int vector: length first, elements after.
        // Example: if vectorStart is 100 and holds 20, the vector is at 120 and element 2 is read
        // at 132.
        final int glyphs = bufferTable.getOffset(16);
        if (glyphs != 0) {
            final ByteBuffer buffer = (ByteBuffer) bufferTable.buffer;
            final int vectorStart = glyphs + bufferTable.position;
            return buffer.getInt(index * 4 + (buffer.getInt(vectorStart) + vectorStart + 4));
        }
        return 0;
    }

    /**
     * Points the thread's TableRef at entry this.offset of the vector in field 6; when field 6 is
     * absent the ref keeps what it held.
     */
    public final TableRef acquireTable() {
        final ThreadLocal threadLocalTableRef = FontCmap.threadLocalBuffer;
        TableRef ref;
        if ((ref = (TableRef)threadLocalTableRef.get()) == null) {
            ref = new TableRef();
            threadLocalTableRef.set((Object)ref);
        }
        final BufferTable table = (Table) this.tableHolder.table;
        final int field = table.getOffset(6);
        if (field != 0) {
            final int vectorStart = field + table.position;
            final int entry = this.offset * 4 + (((ByteBuffer)table.buffer).getInt(vectorStart) + vectorStart + 4);
            final int position = ((ByteBuffer)table.buffer).getInt(entry) + entry;
            final ByteBuffer buffer = (ByteBuffer)table.buffer;
            ref.buffer = buffer;
            if (buffer != null) {
                ref.position = position;
                // The vtable lies at the table position minus the signed int stored there.
                ref.vtable = position - buffer.getInt(position);
                ref.vtableSize = ((ByteBuffer)ref.buffer).getShort(ref.vtable);
                return ref;
            }
            ref.position = 0;
            ref.vtable = 0;
            ref.vtableSize = 0;
        }
        return ref;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", id:");
        final BufferTable bufferTable = this.acquireTable();
        int i = 0;
        final int idField = bufferTable.getOffset(4);
        int id = 0;
        if (idField != 0) {
            id = ((ByteBuffer)bufferTable.buffer).getInt(idField + bufferTable.position);
        }
        sb.append(Integer.toHexString(id));
        sb.append(", codepoints:");
        final BufferTable bufferTable2 = this.acquireTable();
        final int codepointsField = bufferTable2.getOffset(16);
        int count = 0;
        if (codepointsField != 0) {
            count = ((ByteBuffer)bufferTable2.buffer).getInt(((ByteBuffer)bufferTable2.buffer).getInt(codepointsField + bufferTable2.position) + (codepointsField + bufferTable2.position));
        }
        while (i < count) {
            sb.append(Integer.toHexString(this.getGlyphId(i)));
            sb.append(" ");
            ++i;
        }
        return sb.toString();
    }
}
