/*
 * Orders byte arrays when mode is 0, shorter first and then by the first differing signed byte,
 * and orders File objects by last-modified time, oldest first, for any other mode.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

public final class FileOrderComparator implements Comparator {
    public final int mode;

    public FileOrderComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object first, Object second) {
        int sign = 0;
        switch (this.mode) {
            case 0:
                byte[] left = (byte[]) first;
                byte[] right = (byte[]) second;
                if (left.length == right.length) {
                    for (int index = 0; index < left.length; index++) {
                        byte leftByte = left[index];
                        byte rightByte = right[index];
                        if (leftByte != rightByte) {
                            // Bytes are signed, so 127 sorts after -128: the difference 255 is
                            // positive.
                            return leftByte - rightByte;
                        }
                    }
                    return 0;
                }
                return left.length - right.length;
            default:
                // Reducing the long difference to its sign avoids the overflow a cast to int could
                // cause.
                long difference = ((File) first).lastModified() - ((File) second).lastModified();
                if (difference > 0) {
                    sign = 1;
                } else if (difference < 0) {
                    sign = -1;
                }
                return sign;
        }
    }
}
