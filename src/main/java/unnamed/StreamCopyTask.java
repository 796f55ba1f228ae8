/*
 * Blocks on the Drive media download of source.id and returns source itself as the result.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * Kind 1 downloads source's Drive content into output, then closes output.
 */
public final class StreamCopyTask implements Callable
{
    public final int kind;
    public DriveFile source;
    public OutputStream output;

    public StreamCopyTask(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final Object call() throws IOException
    {
        // try-with-resources closes output even when the download throws, and the IOException
        // still reaches the caller.
        try (OutputStream out = this.output)
        {
            this.source.client.driveClient.files().get(this.source.id).executeMediaAndDownloadTo(out);
        }
        return this.source;
    }
}
