/*
 * Adapts DisplayFeatureUtils.translate to the ValueFunction interface so that code taking a
 * function can convert sidecar display features; any other input fails the cast.
 */
package unnamed;

import androidx.window.sidecar.SidecarDisplayFeature;

public final class SidecarFeatureMapper implements ValueFunction {

    @Override // unnamed.ValueFunction
    public final Object invoke(Object obj) {
        return DisplayFeatureUtils.translate((SidecarDisplayFeature) obj);
    }
}
