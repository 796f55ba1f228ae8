package unnamed;

import java.io.File;
import java.util.Comparator;

/**
 * Mode 0 orders byte arrays shorter first, then by the first differing signed byte. For example,
 * {1,-1} against {1,2} gives -3. Any other mode orders Files by lastModified, oldest first.
 */
public final class FileOrderComparator implements Comparator {
    public final int mode;

    public FileOrderComparator(int i) {
        this.mode = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int i = 0;
        switch (this.mode) {
            case 0:
                byte[] bArr = (byte[]) obj;
                byte[] bArr2 = (byte[]) obj2;
                if (bArr.length == bArr2.length) {
                    for (int i2 = 0; i2 < bArr.length; i2++) {
                        byte b = bArr[i2];
                        byte b2 = bArr2[i2];
                        if (b != b2) {
                            return b - b2;
                        }
                    }
                    return 0;
                }
                return bArr.length - bArr2.length;
            default:
                // Only the sign of the long difference is returned, so large time gaps cannot
                // overflow an int.
                long lastModified = ((File) obj).lastModified() - ((File) obj2).lastModified();
                if (lastModified > 0) {
                    i = 1;
                } else if (lastModified < 0) {
                    i = -1;
                }
                return i;
        }
    }
}
