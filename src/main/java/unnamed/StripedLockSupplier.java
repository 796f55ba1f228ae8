/*
 * Supplies a Guava Striped instance by passing the stripes field to one of two Striped factory
 * methods, chosen by whether classId is 0.
 */
package unnamed;

import com.google.common.base.Supplier;
import com.google.common.util.concurrent.Striped;

public final class StripedLockSupplier implements Supplier {
    public final int classId;
    public int stripes;

    public StripedLockSupplier(int classId) {
        this.classId = classId;
    }

    @Override
    public final Object get() {
        final int numStripes = this.stripes;
        switch (this.classId) {
            case 0:
                return Striped.b(numStripes);
            default:
                return Striped.a(numStripes);
        }
    }
}
