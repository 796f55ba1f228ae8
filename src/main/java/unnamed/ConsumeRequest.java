/*
 * One Runnable for two unrelated one-shot jobs: downloading a file into local storage, and
 * reporting a failed consume to the native billing layer. Each job reads only the fields its kind
 * needs.
 */
package unnamed;

import com.belrebex.nativeframework.FeralGoogleBillingServicesInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * kind picks the request; each kind reads only its own fields. 0 downloads url into the file at
 * path; it runs on a background thread, since network access on the UI thread throws. 1 reports
 * a consume of a product the store does not know as failed.
 */
public final class ConsumeRequest implements Runnable {
    public final int kind;
    public String url;
    public String path;
    public String sku;
    public String purchaseToken;

    public ConsumeRequest(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Kinds other than 0 and 1 do nothing.
        switch (this.kind) {
            case 0:
                // Missing folders on the way are created. A failed download leaves no partial file
                // behind; nothing reports the outcome to native code.
                File file = new File(this.path);
                // getParentFile is null for a bare file name, and then no folders are made.
                File folder = file.getParentFile();
                if (folder != null) {
                    folder.mkdirs();
                }
                // try-with-resources closes the stream whether or not the copy succeeds, and
                // REPLACE_EXISTING overwrites an earlier file at the same path.
                try (InputStream input = new URL(this.url).openStream()) {
                    Files.copy(input, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Files.copy may have written part of the file before it failed, so the file
                    // is deleted here.
                    file.delete();
                }
                return;
            case 1:
                // The false flag marks the consume as failed; sku and purchaseToken are passed
                // back exactly as they were set.
                FeralGoogleBillingServicesInterface.nativeConsumePurchaseCompleted(this.sku, this.purchaseToken, false);
                return;
        }
    }
}
