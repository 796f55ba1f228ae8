/*
 * Runs up to four comparisons, x with xMin, x with yMin, y with xMin and y with yMin, each in its
 * own group of flags. A group whose three low bits are all zero is skipped. For example, flags 0x3
 * with x equal to xMin gives cond 2; that bit is set, so the match succeeds.
 */
package unnamed;

public final class CompareFlagsMatcher {

    public int flags;
    public int xMin;
    public int yMin;
    public int x;
    public int y;

    // Each 4-bit group of flags lists the accepted results of one comparison: 1 greater, 2 equal, 4 smaller
    public boolean matches() {

        if ((flags & 0x7) != 0) {

            int cond = (x > xMin) ? 1
                    : ((x == xMin) ? 2 : 4);

            if ((flags & cond) == 0)
                return false;
        }

        if ((flags & 0x70) != 0) {

            int cond = (x > yMin) ? 1
                    : ((x == yMin) ? 2 : 4);

            if (((cond << 4) & flags) == 0)
                return false;
        }

        if ((flags & 0x700) != 0) {

            int cond = (y > xMin) ? 1
                    : ((y == xMin) ? 2 : 4);

            if (((cond << 8) & flags) == 0)
                return false;
        }

        if ((flags & 0x7000) != 0) {

            int cond = (y > yMin) ? 1
                    : ((y == yMin) ? 2 : 4);

            if (((cond << 12) & flags) == 0)
                return false;
        }

        return true;
    }
}
