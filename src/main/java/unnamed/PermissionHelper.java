package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Static helpers for permissions, receivers and files.
 */
public final class PermissionHelper
{
    /**
     * 0 (PackageManager.PERMISSION_GRANTED) when the permission is held, -1 otherwise.
     */
    public static int checkPermission(Context context, String permission)
    {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode)
    {
        // The answer comes later through the activity's onRequestPermissionsResult, with the same
        // requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Registers with the given flags (e.g. 4, Context.RECEIVER_NOT_EXPORTED) and returns the
     * current sticky intent, or null.
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission, int flags)
    {
        // With a non-null permission, only broadcasters that hold it reach the receiver. The null
        // scheduler runs onReceive on the main thread.
        return context.registerReceiver(receiver, filter, permission, null, flags);
    }

    /**
     * Copies source over target, creating the target's folder. Returns false when anything fails.
     */
    public static boolean copyFile(File source, File target)
    {
        try
        {
            File folder = target.getParentFile();
            if (folder != null)
            {
                // The result of mkdirs is ignored; if the folder cannot be made, the copy below
                // throws and false is returned.
                folder.mkdirs();
            }
            // Without REPLACE_EXISTING, an existing target would make the copy throw.
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        }
        catch (IOException | SecurityException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the file, or the folder with everything in it. Returns false if anything remains.
     */
    public static boolean deleteRecursively(File file)
    {
        // listFiles gives null for a plain file or a folder that cannot be listed, so those go
        // straight to delete.
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                // The children's results are ignored. A child that stays makes the folder's own
                // delete fail, and that failure is what reports false.
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * A new empty file in folder whose name ends with suffix, e.g. ".png".
     */
    public static File createTempFile(File folder, String suffix) throws IOException
    {
        folder.mkdirs();
        // createTempFile puts a random part between the "feral" prefix and the suffix and creates
        // the file only if no file has that name yet, so each call gets a new file. A null suffix
        // gives ".tmp".
        return File.createTempFile("feral", suffix, folder);
    }

    /**
     * Zips the named files into destination. Each name is a path under rootFolder and is kept as
     * the entry's name. With a password that is not empty, every entry is encrypted with the zip
     * format's traditional (PKWARE) encryption, which common unzip tools read. digest, when given,
     * is updated with each file's contents in turn and left for the caller to read. A missing file
     * or a write error fails the whole archive: false is returned and no archive is left behind.
     */
    public static boolean zipFiles(File rootFolder, String[] files, File destination, String password, MessageDigest digest)
    {
        // A null or empty password means no encryption; otherwise the password's UTF-8 bytes key
        // the cipher.
        byte[] passwordBytes = password == null || password.isEmpty() ? null : password.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream centralDirectory = new ByteArrayOutputStream();
        // The number of bytes written so far, which is also where the next local header starts.
        // The central directory records it for each entry.
        long offset = 0;
        // try-with-resources closes and flushes the file before the catch block runs, even on
        // failure.
        try (OutputStream output = new BufferedOutputStream(new FileOutputStream(destination)))
        {
            for (String name : files)
            {
                File file = new File(rootFolder, name);
                // A missing file throws NoSuchFileException, an IOException, which fails the whole
                // archive.
                byte[] content = Files.readAllBytes(file.toPath());
                if (digest != null)
                {
                    digest.update(content);
                }
                // The CRC covers the uncompressed content, not the stored bytes.
                CRC32 crc = new CRC32();
                crc.update(content);
                ByteArrayOutputStream deflated = new ByteArrayOutputStream();
                // nowrap gives raw deflate with no zlib header or checksum, which is the form
                // method 8 stores. Closing the stream finishes the compressed data.
                try (DeflaterOutputStream deflater = new DeflaterOutputStream(deflated, new Deflater(Deflater.DEFAULT_COMPRESSION, true)))
                {
                    deflater.write(content);
                }
                byte[] data = deflated.toByteArray();
                if (passwordBytes != null)
                {
                    // 12 random bytes go before the data; the last one is the CRC's top byte,
                    // which lets a reader check the password.
                    byte[] encrypted = new byte[12 + data.length];
                    // Only bytes 0 to 10 keep their random values; byte 11 is overwritten and the
                    // rest is replaced by the data.
                    new SecureRandom().nextBytes(encrypted);
                    encrypted[11] = (byte)(crc.getValue() >>> 24);
                    System.arraycopy(data, 0, encrypted, 12, data.length);
                    // The 12 header bytes are encrypted along with the data, so the compressed
                    // size written below includes them.
                    encrypt(passwordBytes, encrypted);
                    data = encrypted;
                }
                // Entry names always use '/', whatever the platform separator.
                byte[] entryName = name.replace(File.separatorChar, '/').getBytes(StandardCharsets.UTF_8);
                // Bit 0: encrypted; bit 11: the name is UTF-8
                int flags = (passwordBytes != null ? 1 : 0) | 0x800;
                long dosTime = toDosTime(file.lastModified());

                ByteArrayOutputStream header = new ByteArrayOutputStream();
                // Local header: signature, version needed 20, the shared fields, then the name,
                // with no extra field.
                writeInt(header, 0x04034b50);
                writeShort(header, 20);
                writeEntryFields(header, flags, dosTime, crc.getValue(), data.length, content.length, entryName.length);
                header.write(entryName);
                // The header is built in memory first so its size is known for the offset sum
                // below.
                header.writeTo(output);
                output.write(data);

                // Central record: signature, version made by and version needed (both 20), the
                // same shared fields, then comment, disk and attribute fields and the local
                // header's offset.
                writeInt(centralDirectory, 0x02014b50);
                writeShort(centralDirectory, 20);
                writeShort(centralDirectory, 20);
                writeEntryFields(centralDirectory, flags, dosTime, crc.getValue(), data.length, content.length, entryName.length);
                writeShort(centralDirectory, 0); // comment length
                writeShort(centralDirectory, 0); // disk number
                writeShort(centralDirectory, 0); // internal attributes
                writeInt(centralDirectory, 0); // external attributes
                writeInt(centralDirectory, offset);
                centralDirectory.write(entryName);
                // The fixed part of a local header is 30 bytes. A first entry with a 9-byte name
                // and 100 data bytes moves the offset to 139, where the second header starts.
                offset += header.size() + data.length;
            }
            // The central directory follows the last entry's data, so it starts at offset.
            centralDirectory.writeTo(output);
            ByteArrayOutputStream end = new ByteArrayOutputStream();
            // End record: signature, two disk numbers of 0, the entry count on this disk and in
            // total, the directory's size and start, and a comment length of 0.
            writeInt(end, 0x06054b50);
            writeShort(end, 0);
            writeShort(end, 0);
            // Counts are written in 16 bits, and sizes and offsets in 32 bits, as in the plain zip
            // format with no Zip64 records.
            writeShort(end, files.length);
            writeShort(end, files.length);
            writeInt(end, centralDirectory.size());
            writeInt(end, offset);
            writeShort(end, 0);
            end.writeTo(output);
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // The stream has already been closed at this point, so the partial file can be
            // deleted.
            destination.delete();
            return false;
        }
    }

    /**
     * An entry's fields from the flags on: flags, method (8, deflate), time and date, CRC, sizes,
     * name length and extra length (0).
     */
    private static void writeEntryFields(OutputStream output, int flags, long dosTime, long crc, long compressedSize, long size, int nameLength) throws IOException
    {
        writeShort(output, flags);
        writeShort(output, 8);
        // dosTime holds the time in its low half and the date in its high half, so one
        // little-endian int gives the time field and then the date field.
        writeInt(output, dosTime);
        writeInt(output, crc);
        writeInt(output, compressedSize);
        writeInt(output, size);
        writeShort(output, nameLength);
        writeShort(output, 0);
    }

    private static void writeShort(OutputStream output, int value) throws IOException
    {
        // write keeps only the low 8 bits of its argument, so the low byte goes first: 0x0800 is
        // written as 00 08.
        output.write(value);
        output.write(value >>> 8);
    }

    private static void writeInt(OutputStream output, long value) throws IOException
    {
        // The low half goes first, so 0x04034b50 is written as the bytes 50 4b 03 04.
        writeShort(output, (int)value);
        writeShort(output, (int)(value >>> 16));
    }

    /**
     * MS-DOS time in the low 16 bits and date in the high 16 bits, in local time, years from 1980.
     */
    private static long toDosTime(long millis)
    {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        // Years before 1980 become 1980 because the field counts from there. The field has 7 bits,
        // so it holds up to 2107.
        int year = Math.max(time.get(Calendar.YEAR), 1980) - 1980;
        // Calendar months start at 0, hence the +1, and seconds are halved to fit 5 bits, so
        // 14:30:45 packs as 14<<11 | 30<<5 | 22. From 2044 on, year << 25 sets the int sign bit,
        // and the mask turns the result back into an unsigned 32-bit value.
        return (year << 25 | (time.get(Calendar.MONTH) + 1) << 21 | time.get(Calendar.DAY_OF_MONTH) << 16
                | time.get(Calendar.HOUR_OF_DAY) << 11 | time.get(Calendar.MINUTE) << 5 | time.get(Calendar.SECOND) >> 1) & 0xffffffffL;
    }

    /**
     * The zip format's traditional encryption, in place: three keys set up from the password,
     * each byte mixed with a key stream byte, and the keys moved on by the plain byte.
     */
    private static void encrypt(byte[] password, byte[] data)
    {
        // These are the cipher's fixed starting keys; each password byte then updates them.
        int[] keys = {0x12345678, 0x23456789, 0x34567890};
        for (byte b : password)
        {
            updateKeys(keys, b & 0xff);
        }
        for (int i = 0; i < data.length; i++)
        {
            int plain = data[i] & 0xff;
            // temp is the low 16 bits of key 2 with bit 1 set. Bits 8 to 15 of temp * (temp ^ 1)
            // form the key stream byte, and the cast keeps just those.
            int temp = (keys[2] | 2) & 0xffff;
            data[i] = (byte)(plain ^ ((temp * (temp ^ 1)) >>> 8));
            // The keys advance on the plain byte, so a reader that has just recovered that byte
            // stays in step.
            updateKeys(keys, plain);
        }
    }

    private static void updateKeys(int[] keys, int b)
    {
        keys[0] = crcStep(keys[0], b);
        // The multiply and add wrap modulo 2^32 through int overflow, which the 32-bit key
        // arithmetic relies on.
        keys[1] = (keys[1] + (keys[0] & 0xff)) * 134775813 + 1;
        // Key 2 is fed the top byte of the new key 1.
        keys[2] = crcStep(keys[2], keys[1] >>> 24);
    }

    /**
     * One byte of CRC-32 (polynomial 0xEDB88320) on a running value.
     */
    private static int crcStep(int crc, int b)
    {
        // This is the bitwise form of a table-driven CRC step, giving the same result as
        // table[(crc ^ b) & 0xff] ^ (crc >>> 8).
        int value = (crc ^ b) & 0xff;
        for (int bit = 0; bit < 8; bit++)
        {
            value = (value & 1) != 0 ? (value >>> 1) ^ 0xEDB88320 : value >>> 1;
        }
        return value ^ (crc >>> 8);
    }
}
