/*
 * Lazily picks one registry for the whole process. getInstance looks up a class through
 * RegistryHolder, calls its static getEmptyRegistry by reflection and caches the result in
 * defaultInstance. It falls back to the shared EMPTY instance when no class is set, when the call
 * throws or when it returns null. The static block builds EMPTY, with an empty map, before any
 * lookup can hand it out.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.Collections;
import java.util.Map;

public final class DefaultExtensionRegistry {
    /**
     * Declared volatile so that the first check in getInstance, which runs without the lock, sees
     * a registry fully built by the thread that wrote it under the class lock.
     */
    public static volatile DefaultExtensionRegistry defaultInstance;
    public static final DefaultExtensionRegistry EMPTY;
    public Map extensions;

    static {
        DefaultExtensionRegistry empty = new DefaultExtensionRegistry();
        empty.extensions = Collections.EMPTY_MAP;
        // The fence orders the write of the extensions map before EMPTY is published, so a reader
        // of EMPTY never sees its map still null.
        VarHandle.storeStoreFence();
        EMPTY = empty;
    }

    public static DefaultExtensionRegistry getInstance() {
        // Reading the field makes sure the holder class is initialised.
        DefaultHolder defaultHolder = DefaultHolder.INSTANCE;
        DefaultExtensionRegistry extensionRegistry = defaultInstance;
        // This is double-checked locking. The second read inside the lock stops two threads from
        // both running the reflective lookup, and only the first thread to take the lock assigns
        // defaultInstance.
        if (extensionRegistry == null) {
            synchronized (DefaultExtensionRegistry.class) {
                extensionRegistry = defaultInstance;
                if (extensionRegistry == null) {
                    Class cls = RegistryHolder.registryClass;
                    DefaultExtensionRegistry registry = null;
                    if (cls != null) {
                        try {
                            // Any exception from the lookup, the invocation or the cast is caught
                            // below, so a failure yields EMPTY instead of propagating.
                            registry = (DefaultExtensionRegistry) cls.getDeclaredMethod("getEmptyRegistry", null).invoke(null, null);
                        } catch (Exception e) {
                            // Fall back to the empty registry below.
                        }
                    }
                    if (registry == null) {
                        registry = EMPTY;
                    }
                    defaultInstance = registry;
                    extensionRegistry = registry;
                }
            }
        }
        return extensionRegistry;
    }
}
