/*
 * Abstract base for messages that write themselves to an OutputWriter and report their serialized
 * size for a given SizeSchema.
 */
package unnamed;

import java.io.IOException;

public abstract class ProtoMessage {
    protected int memoizedHashCode = 0;

    public abstract void writeTo(OutputWriter output) throws IOException;

    public abstract int computeSerializedSize(SizeSchema schema);

}
