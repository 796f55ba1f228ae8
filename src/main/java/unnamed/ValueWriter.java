/*
 * A closeable sink for typed values addressed by an int index. writeBytes takes the index second,
 * and writeInt takes only an index.
 */
package unnamed;

import java.io.Closeable;

public interface ValueWriter extends Closeable {
    void writeString(int index, String value);

    void writeDouble(int index, double value);

    void writeLong(int index, long value);

    void writeBytes(byte[] value, int index);

    void writeInt(int index);
}
