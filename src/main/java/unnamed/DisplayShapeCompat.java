/*
 * Wraps a platform DisplayShape and delegates equality, hashing and the string form to it. Two
 * wrappers are equal exactly when their wrapped shapes are equal.
 */
package unnamed;

import android.view.DisplayShape;

public final class DisplayShapeCompat implements DisplayShapeProvider {
    public DisplayShape mPlatformDisplayShape;

    @Override
    public final DisplayShape getPlatformDisplayShape() {
        return this.mPlatformDisplayShape;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DisplayShapeCompat)) {
            return false;
        }
        // A null wrapped shape makes equals and hashCode throw NullPointerException.
        return this.mPlatformDisplayShape.equals(((DisplayShapeCompat) obj).mPlatformDisplayShape);
    }

    @Override
    public final int hashCode() {
        return this.mPlatformDisplayShape.hashCode();
    }

    @Override
    public final String toString() {
        return "DisplayShapeCompat{mPlatformDisplayShape=" + this.mPlatformDisplayShape + "}";
    }
}
