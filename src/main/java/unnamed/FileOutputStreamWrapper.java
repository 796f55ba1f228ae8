/*
 * Forwards writes and flushes to the wrapped FileOutputStream but ignores close(), so closing this
 * wrapper leaves the underlying stream open.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FileOutputStreamWrapper
        extends OutputStream {
    public FileOutputStream stream;

    @Override
    public final void close() {
    }

    @Override
    public final void flush() throws IOException {
        stream.flush();
    }

    @Override
    public final void write(byte[] arr) throws IOException {
        // getClass() makes a null array throw NullPointerException here, before the stream is
        // reached.
        arr.getClass();
        this.stream.write(arr);
    }

    @Override
    public final void write(int value) throws IOException {
        this.stream.write(value);
    }

    @Override
    public final void write(byte[] arr, int off, int n) throws IOException {
        arr.getClass();
        this.stream.write(arr, off, n);
    }
}
