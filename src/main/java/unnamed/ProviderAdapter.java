/*
 * Defers work on a ComponentRegistrar until get is called; kind selects which of two
 * ComponentRuntime entry points receives it.
 */
package unnamed;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.inject.Provider;

public final class ProviderAdapter implements Provider {

    public final int kind;

    /**
     * Must be set before get; it is passed unchanged to the chosen call.
     */
    public ComponentRegistrar componentRegistrar;

    public ProviderAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return ComponentRuntime.c(componentRegistrar);
            default:
                return ComponentRuntime.Builder.a(componentRegistrar);
        }
    }
}
