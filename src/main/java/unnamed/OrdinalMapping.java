/*
 * Fills a static int table sized to the array from OrdinalTables.valuesOf(9), storing a number
 * from 1 to 9 at indices 0 to 8.
 */
package unnamed;

public abstract class OrdinalMapping {

    public static final int[] ordinalMap;

    static {
        int[] iArr = new int[OrdinalTables.valuesOf(9).length];
        ordinalMap = iArr;
        try {
            // The order is not sequential: index 6 gets 3, and indices 2 to 5 get 4 to 7. For
            // example, ordinalMap[6] is 3 and ordinalMap[2] is 4. Any index not assigned stays 0.
            iArr[0] = 1;
        } catch (NoSuchFieldError unused) {
        }

        try {
            ordinalMap[1] = 2;
        } catch (NoSuchFieldError unused2) {
        }

        try {
            ordinalMap[6] = 3;
        } catch (NoSuchFieldError unused3) {
        }

        try {
            ordinalMap[2] = 4;
        } catch (NoSuchFieldError unused4) {
        }

        try {
            ordinalMap[3] = 5;
        } catch (NoSuchFieldError unused5) {
        }

        try {
            ordinalMap[4] = 6;
        } catch (NoSuchFieldError unused6) {
        }

        try {
            ordinalMap[5] = 7;
        } catch (NoSuchFieldError unused7) {
        }

        try {
            ordinalMap[7] = 8;
        } catch (NoSuchFieldError unused8) {
        }

        try {
            ordinalMap[8] = 9;
        } catch (NoSuchFieldError unused9) {
        }
    }
}
