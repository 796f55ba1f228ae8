/*
 * Packs save files into one zip archive for upload, and can put a digest of their contents into
 * the archive comment.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Static helpers around the files the sync hands to Drive.
 */
public final class FileChecksum
{
    /**
     * Zips the files at paths into destination, each under its own name and time. The archive's
     * comment, which the sync sends as the file's etag, is the hex digest of the contents when a
     * digest is given, otherwise comment. The callers pass no password and none is applied. A
     * missing file or a write error returns false and leaves no archive behind.
     */
    public static boolean zipFiles(File destination, String[] paths, String password, String comment, MessageDigest digest)
    {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(destination)))
        {
            for (String path : paths)
            {
                File file = new File(path);
                // Each file is read whole into memory, then added to the digest and written to the
                // archive.
                byte[] content = Files.readAllBytes(file.toPath());
                if (digest != null)
                {
                    // Files are digested in the order of paths, so the same files in a different
                    // order give a different comment.
                    digest.update(content);
                }
                ZipEntry entry = new ZipEntry(file.getName());
                entry.setTime(file.lastModified());
                zip.putNextEntry(entry);
                zip.write(content);
                zip.closeEntry();
            }
            // %032x pads to at least 32 hex digits. The BigInteger is built with sign 1, so a
            // leading high bit stays positive: a 16-byte digest gives exactly 32 digits, and a
            // longer one gives more.
            zip.setComment(digest != null ? String.format("%032x", new BigInteger(1, digest.digest())) : comment);
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // The catch runs after try-with-resources has closed the stream, so the partial
            // archive can be deleted.
            destination.delete();
            return false;
        }
    }
}
