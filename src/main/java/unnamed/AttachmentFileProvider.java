/*
 * Resolves cache subdirectories for three kinds of shared files. It turns files in them into
 * content URIs through the app's FileProvider, whose authority is the package name followed by
 * ".FileProvider".
 */
package unnamed;

import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public abstract class AttachmentFileProvider extends FileProvider {
    public static File getAttachmentDirectory(BaseGameActivity activity, int type) {
        File file = null;
        // Type 0 maps to email_attachments, 1 to shared_contents and 2 to internal_sync. Any other
        // value leaves file null, and null is returned.
        if (type != 0) {
            if (type != 1) {
                if (type == 2) {
                    file = new File(activity.getCacheDir(), "internal_sync");
                }
            } else {
                file = new File(activity.getCacheDir(), "shared_contents");
            }
        } else {
            file = new File(activity.getCacheDir(), "email_attachments");
        }
        // The directory is created on demand. If it is missing and mkdirs fails, null is returned,
        // so callers must handle null.
        if (file != null && !file.exists() && !file.mkdirs()) {
            file.getAbsolutePath();
            return null;
        }
        return file;
    }

    public static Uri getUriForAttachment(BaseGameActivity activity, File file) {
        // Any exception, such as a file outside the provider's configured paths, is printed and
        // becomes a null return.
        try {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
